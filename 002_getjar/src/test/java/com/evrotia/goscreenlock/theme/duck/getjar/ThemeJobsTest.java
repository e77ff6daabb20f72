/*
 * Runs the theme app's parts under Robolectric the way the platform reaches them: the launcher
 * entry activity, the download service fed by a local HTTP server, the database handler and its
 * filter table, the app picker activity and the manifest package receivers. Tests that depend on
 * installed apps first register launcher activities through the shadow package manager, because
 * the code under test queries them. Tests with background work poll with short sleeps and
 * main-looper idling, up to a fixed count, before asserting.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The launcher entry, the download service, the data tables with the app picker and the
 * component receiver, each reached the way the system reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {

	/**
	 * The application whose package manager the tests fill in and whose started activities and
	 * notifications they read back.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Package of the locker host; the entry test registers a launcher activity under it, and the
	 * receiver test sends package broadcasts naming it.
	 */
	private static final String LOCKER = "com.evrotia.goscreenlock";

	/**
	 * Registers cls as a MAIN/LAUNCHER activity of pkg and gives pkg a 4x4 bitmap icon, so code
	 * that lists launcher apps or reads their icons finds it.
	 */
	private void addLauncherActivity(String pkg, String cls) {
		ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
		ComponentName component = new ComponentName(pkg, cls);
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
		// A bitmap icon by default; the icon test replaces it with ColorDrawables to reach the
		// non-bitmap path.
		pm.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(mApp.getResources(),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void launcherEntryStartsTheLockerWithThisTheme() throws Exception {
		// The locker counts as installed once it has a launcher activity, so the entry starts it
		// and passes this app's package under the theme key.
		addLauncherActivity(LOCKER, LOCKER + ".Main");
		Activity entry = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(LOCKER, started.getComponent().getPackageName());
		assertEquals(mApp.getPackageName(),
				started.getStringExtra(GOScreenLockInstallDialog.THEME_PACKAGENAME_PREFIX_KEY));
		// The entry closes itself after handing off to the locker.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void downloadServiceSavesTheFileThenAsksToInstallIt() throws Exception {
		final byte[] apk = "not really an apk".getBytes("UTF-8");
		// Port 0 lets the system choose a free port, which the URL below reads back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/locker.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Sending the exact length makes the body exactly the test bytes.
				exchange.sendResponseHeaders(200, apk.length);
				exchange.getResponseBody().write(apk);
				exchange.close();
			}
		});
		server.start();
		try {
			Intent intent = new Intent(mApp, GoDownloadService.class)
					.putExtra("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/locker.apk")
					.putExtra("downloadFileName", "locker");
			// The download runs off the test thread, so the loop below polls for the install
			// activity instead of checking at once.
			Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1);
			Intent install = null;
			// Up to 100 tries of 100 ms, about 10 seconds; if nothing starts, install stays null
			// and the next line fails.
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(100);
				install = shadowOf(mApp).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			File file = new File(install.getData().getPath());
			// The saved name is downloadFileName with .apk added, under the download manager's
			// merge directory.
			assertEquals(new File(DownLoadGLManager.MERGE_FILEDIR, "locker.apk"), file);
			byte[] saved = new byte[apk.length];
			FileInputStream in = new FileInputStream(file);
			assertEquals(apk.length, in.read(saved));
			in.close();
			assertEquals(new String(apk, "UTF-8"), new String(saved, "UTF-8"));
			List<Notification> shown = shadowOf((NotificationManager) mApp
					.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			// The first posted notification reports that the download finished.
			assertEquals("Download finished", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Creating the handler builds the database with the default app row and seeds the filter table
	 * from launcher apps, here only the dialer.
	 */
	@Test
	public void newDatabaseHasTheDefaultRowAndTheDialerAndIsUpdatedThroughTheProvider() {
		addLauncherActivity("com.android.dialer", "com.android.dialer.DialtactsActivity");
		DataBaseHandler handler = new DataBaseHandler(mApp);
		assertEquals(DataBaseHelper.DEFAULT_APP, handler.queryDefApp().className);
		List<AppInfo> apps = handler.queryAllFromFilter();
		assertEquals(1, apps.size());
		assertEquals("com.android.dialer.DialtactsActivity", apps.get(0).className);
		AppInfo camera = new AppInfo();
		camera.className = "com.android.camera.Camera";
		camera.packageName = "com.android.camera";
		// updateDefApp replaces the default row, which queryDefApp then reads back.
		handler.updateDefApp(camera);
		assertEquals("com.android.camera.Camera", handler.queryDefApp().className);
		// deleteAppInfo returns the number of rows removed, 1 for the seeded dialer.
		assertEquals(1, handler.deleteAppInfo("com.android.dialer.DialtactsActivity"));
	}

	@Test
	public void appsWithoutBitmapIconsAreSeededAndInserted() {
		addLauncherActivity("com.android.dialer", "com.android.dialer.DialtactsActivity");
		addLauncherActivity("com.example.app", "com.example.app.Main");
		ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
		// ColorDrawable icons are not bitmaps, yet every stored row must still get an icon.
		pm.setUnbadgedApplicationIcon("com.android.dialer", new ColorDrawable(Color.RED));
		pm.setUnbadgedApplicationIcon("com.example.app", new ColorDrawable(Color.BLUE));
		DataBaseHandler handler = new DataBaseHandler(mApp);
		for (ResolveInfo app : Global.getLauncherApps(mApp)) {
			if (app.activityInfo.name.equals("com.example.app.Main")) {
				// Tries the single-app insert, then deletes that app so the list insert adds it
				// again after the dialer.
				handler.insertDateBase(app);
				handler.deleteAppInfo("com.example.app.Main");
				handler.insertDateBase(new ArrayList<ResolveInfo>(Arrays.asList(app)));
			}
		}
		List<AppInfo> stored = handler.queryAllFromFilter();
		// The dialer comes first, then the example app with a non-null icon.
		assertEquals("com.android.dialer.DialtactsActivity", stored.get(0).className);
		assertEquals("com.example.app.Main", stored.get(1).className);
		assertNotNull(stored.get(1).icon);
	}

	@Test
	public void pickerClosedWhileLoadingDoesNotCrash() throws Exception {
		// setup starts loading the app list; the loop idles the main looper until the adapter is
		// set, up to 100 tries of 50 ms.
		ActivityController<AppListMultiple> controller = Robolectric.buildActivity(AppListMultiple.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Replaying the load and its finish message after destroy checks that late loader work
		// throws nothing; the test has no other assertion.
		controller.destroy();
		// The loader's query and its finish message (APP_LOADING_FINISHED), both after the close.
		Method load = AppListMultiple.class.getDeclaredMethod("initAppList");
		// initAppList is private, so it is reached by reflection.
		load.setAccessible(true);
		load.invoke(controller.get());
		controller.get().handleMessage(Message.obtain(null, 1));
	}

	@Test
	public void pickerSavesTheTickedAppAndClosesOnScreenOff() throws Exception {
		Activity picker = Robolectric.buildActivity(AppListMultiple.class).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Clicks the first row's view to tick it, then confirms with the yes button.
		list.getAdapter().getView(0, null, list).performClick();
		picker.findViewById(R.id.yes).performClick();
		// Saving finishes the picker; this waits up to 5 seconds without idling the looper.
		for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
			Thread.sleep(50);
		}
		List<AppInfo> saved = new DataBaseHandler(mApp).queryAllFromFilter();
		// The ticked first row is this app's own launcher entry, now first in the saved filter
		// list.
		assertEquals(GOScreenLockInstallDialog.class.getName(), saved.get(0).className);

		Activity second = Robolectric.buildActivity(AppListMultiple.class).setup().get();
		// A second picker must close on screen off; idling the looper delivers the broadcast to
		// its receiver.
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertTrue(second.isFinishing());
	}

	/**
	 * Robolectric registers manifest receivers by action only, so a package broadcast (which has
	 * data) goes to the receivers the manifest declares for it, as the system would send it.
	 */
	private void deliver(String action) throws Exception {
		// The package: URI gives the intent data, so only manifest filters declaring the package
		// scheme match it.
		Intent intent = new Intent(action, Uri.parse("package:" + LOCKER));
		PackageManager pm = mApp.getPackageManager();
		// Each matching receiver is built by its no-argument constructor and called directly with
		// the application context.
		for (ResolveInfo receiver : pm.queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
					.onReceive(mApp, intent);
		}
	}

	@Test
	public void receiverHidesTheEntryWhenTheLockerComesAndShowsItWhenItGoes() throws Exception {
		ComponentName entry = new ComponentName(mApp, GOScreenLockInstallDialog.class);
		PackageManager pm = mApp.getPackageManager();
		deliver(Intent.ACTION_PACKAGE_ADDED);
		// Locker installed: the receiver disables this app's launcher entry.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(entry));
		deliver(Intent.ACTION_PACKAGE_REMOVED);
		// Locker removed: the entry is enabled again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(entry));
	}
}
