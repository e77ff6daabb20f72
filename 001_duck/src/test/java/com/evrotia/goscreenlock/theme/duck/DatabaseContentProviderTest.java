/*
 * Exercises the app table both through DataBaseHandler and through the ContentResolver, which
 * reaches DatabaseContentProvider as the manifest registers it. install and storedClasses are
 * static helpers that AppListMultipleTest also uses. install registers a launcher activity in
 * Robolectric's package manager and returns the ResolveInfo that Global.getLauncherApps reports
 * for it. storedClasses lists the class-name column of every row. The tests cover seeding a new
 * database, duplicate inserts, icons that are not bitmaps, dropping uninstalled packages, the
 * default-app row and URIs the provider does not serve.
 */
package com.evrotia.goscreenlock.theme.duck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The app tables through DataBaseHandler and the provider registered in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseContentProviderTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final DataBaseHandler mHandler = new DataBaseHandler(mApp);

	/** Installs a launcher activity with a bitmap icon and returns it as the launcher lists it. */
	static ResolveInfo install(String packageName, String className) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName component = new ComponentName(packageName, className);
		// The activity and a MAIN/LAUNCHER filter are both needed, or getLauncherApps would not
		// list it.
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
		// A 4x4 bitmap icon; one test swaps it for a ColorDrawable afterwards.
		pm.setUnbadgedApplicationIcon(packageName,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		for (ResolveInfo info : Global.getLauncherApps(app)) {
			if (className.equals(info.activityInfo.name)) {
				return info;
			}
		}
		// Null when the launcher query lists no activity with that class name.
		return null;
	}

	/** Class names stored in the app table, in row order. */
	static List<String> storedClasses() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				DatabaseContentProvider.URI_QUERY_APP_INFO, null, null, null, null);
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			// A null projection returns every column, so the index is looked up by name.
			names.add(c.getString(c.getColumnIndex(DataBaseHelper.CLASSNAME)));
		}
		c.close();
		return names;
	}

	@Test
	public void newDatabaseHoldsPhoneSmsAndDefaultRow() {
		// Three launcher apps exist, but only the dialer and the SMS activity end up in the new
		// table, in that order.
		install("com.jbapps.contact", "com.jbapps.contact.ui.MainEntry");
		install("com.android.dialer", "com.android.dialer.DialtactsActivity");
		install("com.android.mms", "com.android.mms.ui.ConversationList");
		// The first call through the provider creates the database.
		assertEquals(Arrays.asList("com.android.dialer.DialtactsActivity", "com.android.mms.ui.ConversationList"),
				storedClasses());
		// With two rows stored, one slot remains; insertSkipsStoredClass shows that one stored row
		// leaves 2.
		assertEquals(1, mHandler.getResidualNum());
		// No default app has been chosen yet, so the default row holds DEFAULT_APP.
		assertEquals(DataBaseHelper.DEFAULT_APP, mHandler.queryDefApp().className);
	}

	@Test
	public void insertSkipsStoredClass() {
		ResolveInfo dialer = install("com.android.dialer", "com.android.dialer.DialtactsActivity");
		// Two single inserts and one list insert of the same activity still leave a single row.
		mHandler.insertDateBase(dialer);
		mHandler.insertDateBase(dialer);
		mHandler.insertDateBase(new ArrayList<ResolveInfo>(Arrays.asList(dialer)));
		assertEquals(Arrays.asList("com.android.dialer.DialtactsActivity"), storedClasses());
		assertEquals(2, mHandler.getResidualNum());
	}

	@Test
	public void appsWithoutBitmapIconsAreSeededAndInserted() {
		install("com.android.dialer", "com.android.dialer.DialtactsActivity");
		ResolveInfo app = install("com.example.app", "com.example.app.Main");
		// The icons become ColorDrawables only after the ResolveInfo was taken, so the inserts
		// cannot get a BitmapDrawable from the package manager.
		shadowOf(mApp.getPackageManager()).setUnbadgedApplicationIcon("com.android.dialer", new ColorDrawable(Color.RED));
		shadowOf(mApp.getPackageManager()).setUnbadgedApplicationIcon("com.example.app", new ColorDrawable(Color.BLUE));
		// The dialer is seeded first, so the inserted app becomes the second row.
		mHandler.insertDateBase(app);
		assertEquals(Arrays.asList("com.android.dialer.DialtactsActivity", "com.example.app.Main"), storedClasses());
		mHandler.deleteAppInfo("com.example.app.Main");
		mHandler.insertDateBase(new ArrayList<ResolveInfo>(Arrays.asList(app)));
		// Index 1 is the app re-inserted through the list form; its icon still comes back
		// non-null.
		assertNotNull(mHandler.queryAllFromFilter().get(1).icon);
	}

	@Test
	public void filterDropsAndDeletesRemovedPackages() throws Exception {
		mHandler.insertDateBase(install("com.example.kept", "com.example.kept.Main"));
		ContentValues gone = new ContentValues();
		gone.put(DataBaseHelper.CLASSNAME, "com.example.gone.Main");
		gone.put(DataBaseHelper.PACKAGENAME, "com.example.gone");
		// A row for a package that is not installed, written straight through the provider.
		mApp.getContentResolver().insert(DatabaseContentProvider.URI_INSERT_APP_INFO, gone);

		// The filtered query already leaves out the row of the missing package.
		List<AppInfo> infos = mHandler.queryAllFromFilter();
		assertEquals(1, infos.size());
		assertEquals("com.example.kept.Main", infos.get(0).className);
		assertNotNull(infos.get(0).icon);
		// Polls for up to 5 seconds for the stale row to leave the table itself.
		for (int i = 0; i < 250 && storedClasses().size() > 1; i++) {
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList("com.example.kept.Main"), storedClasses());
	}

	@Test
	public void defaultAppRoundTrip() {
		AppInfo info = new AppInfo();
		info.className = "com.example.Clock";
		info.packageName = "com.example";
		info.icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		mHandler.updateDefApp(info);
		AppInfo stored = mHandler.queryDefApp();
		assertEquals("com.example.Clock", stored.className);
		assertEquals("com.example", stored.packageName);
		assertNotNull(stored.icon);

		// An empty class name resets the default row to DEFAULT_APP.
		info.className = "";
		mHandler.updateDefApp(info);
		assertEquals(DataBaseHelper.DEFAULT_APP, mHandler.queryDefApp().className);
	}

	@Test
	public void unknownUriGivesNothing() {
		ContentResolver resolver = mApp.getContentResolver();
		// The authority matches, but the path is not one the provider serves.
		Uri unknown = Uri.parse(DatabaseContentProvider.SCHEMEN + DatabaseContentProvider.AUTHORITY + "/colors");
		// query gives null, and delete and update each report 0 rows.
		assertNull(resolver.query(unknown, null, null, null, null));
		assertEquals(0, resolver.delete(unknown, null, null));
		assertEquals(0, resolver.update(unknown, new ContentValues(), null, null));
	}
}
