/*
 * Runs GoDownloadService against a small HTTP server on the loopback address. It then checks the
 * file, the install intent and the notification the service leaves behind. Downloads run on the
 * service's own thread, so run() waits for the service to stop itself. The asset install goes
 * through AsyncTask, whose executor startInstall replaces with one that runs each task at once.
 * tearDown stops the server and clears MERGE_FILEDIR, so each test starts without a downloaded or
 * merged file.
 */
package com.evrotia.goscreenlock.theme.duck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The download service with a local server, and the locker merged from the assets. */
@RunWith(RobolectricTestRunner.class)
public class GoDownloadServiceTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * The body the server returns. Its exact length is sent, so the service knows the size for its
	 * percentages.
	 */
	private final byte[] mApk = "served package".getBytes();
	private HttpServer mServer;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, read back later with getAddress().getPort().
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/locker.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Only /locker.apk has a handler; the server answers any other path with 404.
				exchange.sendResponseHeaders(200, mApk.length);
				OutputStream out = exchange.getResponseBody();
				out.write(mApk);
				out.close();
			}
		});
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
		File dir = new File(DownLoadGLManager.MERGE_FILEDIR);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is a plain file, as failedMergeStartsDownload
		// leaves it; dir.delete() then removes that file.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		dir.delete();
	}

	@Test
	public void downloadsAndAsksToInstall() throws Exception {
		run(download("http://127.0.0.1:" + mServer.getAddress().getPort() + "/locker.apk"));
		Intent install = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a file URI of the saved package.
		File file = new File(install.getData().getPath());
		assertEquals(new File(DownLoadGLManager.MERGE_FILEDIR, "GO Locker.apk"), file);
		assertArrayEquals(mApk, Files.readAllBytes(file.toPath()));
		// Every notice shares one id, so the only notification holds the last status posted.
		assertEquals(mApp.getString(R.string.server_download_finish), notificationText());
	}

	@Test
	public void notFoundOrRefusedFails() throws Exception {
		String fail = mApp.getString(R.string.server_download_fail);
		// A path with no handler gets 404, which the service treats as a failure.
		run(download("http://127.0.0.1:" + mServer.getAddress().getPort() + "/missing.apk"));
		assertEquals(fail, notificationText());
		// Opening and closing a socket yields a port with nothing listening, so the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		run(download("http://127.0.0.1:" + closed.getLocalPort() + "/locker.apk"));
		assertEquals(fail, notificationText());
		assertNull(shadowOf(mApp).getNextStartedActivity());
		// Neither failed attempt leaves a file behind.
		assertFalse(new File(DownLoadGLManager.MERGE_FILEDIR, "GO Locker.apk").exists());
	}

	@Test
	public void installGOLockerMergesPiecesInOrder() throws Exception {
		startInstall();
		Intent install = shadowOf(mApp).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File merged = new File(install.getData().getPath());
		assertEquals(new File(DownLoadGLManager.MERGE_FILEDIR, DownLoadGLManager.MERGE_FILENAME), merged);
		ByteArrayOutputStream pieces = new ByteArrayOutputStream();
		for (int i = 1; i <= 3; i++) {
			// The relative path requires the test to run from the module directory.
			pieces.write(Files.readAllBytes(new File("src/main/assets/golocker.part" + i).toPath()));
		}
		// The merged package must equal part1, part2 and part3 joined in exactly that order.
		assertArrayEquals(pieces.toByteArray(), Files.readAllBytes(merged.toPath()));
	}

	/** A file where the merge folder belongs makes the merge fail; the locker is then downloaded. */
	@Test
	public void failedMergeStartsDownload() throws Exception {
		File dir = new File(DownLoadGLManager.MERGE_FILEDIR);
		dir.getParentFile().mkdirs();
		// A plain file sits where the folder belongs, so the merge cannot write there.
		dir.createNewFile();
		startInstall();
		Intent download = shadowOf(mApp).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra(Constants.DOWNLOAD_URL_KEY).endsWith(".apk"));
		// No install is requested when the merge fails.
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	private Intent download(String url) {
		Intent intent = new Intent(mApp, GoDownloadService.class);
		intent.putExtra(Constants.DOWNLOAD_URL_KEY, url);
		intent.putExtra(Constants.DOWNLOAD_FILENAME_KEY, "GO Locker");
		return intent;
	}

	private GoDownloadService start(Intent intent) {
		// Flags 0 and startId 1; onCreate and onStartCommand run on the test thread.
		return Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1).get();
	}

	/** Starts a download and waits until the service stops itself. */
	private void run(Intent intent) throws InterruptedException {
		GoDownloadService service = start(intent);
		// Waits up to 10 seconds (500 x 20 ms). The service calls stopSelf only after download has
		// returned.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Runs the merge task in place and delivers its result. */
	private void startInstall() {
		// Each background task runs at once on the calling thread, so the merge is done when start
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		start(new Intent(mApp, GoDownloadService.class).putExtra(GoDownloadService.INSTALL_GOLOCKER, true));
		// Delivers the results posted to the main looper, where the install or the fallback
		// download is started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String notificationText() {
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// All notifications share one id, so the first in the list is the current one; null when
		// nothing was posted.
		return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
