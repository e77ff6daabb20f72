/*
 * Started service with two paths: an INSTALL_GOLOCKER start is handled synchronously by
 * DownLoadGLManager, and any other start downloads on its own worker thread. The worker reports
 * progress through one notification that is replaced in place, then passes the saved file to
 * DownLoadGLManager to install. Each path stops the service with its own startId once its work
 * ends.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the downloadUrl extra into DownLoadGLManager.MERGE_FILEDIR off the main
 * thread, with a notification, and asks to install it. With INSTALL_GOLOCKER set it merges and
 * installs the locker from the assets instead.
 */
public class GoDownloadService extends Service {

	public static final String INSTALL_GOLOCKER = "INSTALL_GOLOCKER";
	/**
	 * One shared id, so each notify call replaces the previous notification, including one left by
	 * another running download.
	 */
	private static final int NOTIFICATION_ID = 1;

	private NotificationManager mNotificationManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Set on every start and before any branch, because the worker thread's notify calls read
		// it.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (intent == null) {
			// stopSelf(startId) stops the service only if no later start has arrived since this
			// one.
			stopSelf(startId);
		} else if (intent.getBooleanExtra(INSTALL_GOLOCKER, false)) {
			new DownLoadGLManager(this).installGOLocker();
			stopSelf(startId);
		} else {
			final String url = intent.getStringExtra(Constants.DOWNLOAD_URL_KEY);
			final String fileName = intent.getStringExtra(Constants.DOWNLOAD_FILENAME_KEY);
			// Network I/O is not allowed on the main thread, so the download runs on a new thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(url, fileName);
					stopSelf(startId);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Saves the file as MERGE_FILEDIR + fileName + ".apk"; on success the installer is asked to
	 * install it, on any failure the partial file is deleted.
	 */
	private void download(String url, String fileName) {
		notify(fileName, getString(R.string.server_begin_download));
		File file = new File(DownLoadGLManager.MERGE_FILEDIR, fileName + ".apk");
		HttpURLConnection connection = null;
		try {
			// The mkdirs result is not checked; if the directory is still missing,
			// FileOutputStream throws and the catch below handles it.
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			// This is -1 when the server sends no length, and then every update shows 0%.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int length = 0;
				int done = 0;
				// Starts at -1 so the first chunk always posts an update.
				int shownPercent = -1;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
					done += length;
					// The long multiply avoids int overflow past about 21 MB. For example, with a
					// total of 1,000,000 bytes, 8192 bytes done gives 0% and 16384 gives 1%.
					int percent = total > 0 ? (int) (done * 100L / total) : 0;
					if (percent != shownPercent) {
						shownPercent = percent;
						notify(fileName, getString(R.string.server_downloading) + " " + percent + "%");
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			notify(fileName, getString(R.string.server_download_fail));
			// Returning skips the install, and the outer finally still disconnects.
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		notify(fileName, getString(R.string.server_download_finish));
		new DownLoadGLManager(this).installApplication(file.getPath());
	}

	@SuppressWarnings("deprecation")
	private void notify(String title, String text) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(text)
				.getNotification();
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
}
