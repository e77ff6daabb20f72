/*
 * Runs Android instrumentation tests that call DataBaseHandler using the device's real launcher
 * activities: inserting them, querying the filtered list and the default app, updating the default
 * app, reading a residual count and deleting by class name. Each test builds its own handler from
 * the test context, so tests share state only through what the handler stores. testUpdate calls
 * testQueryDefApp directly to read back the default it just wrote.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.test.AndroidTestCase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Test extends AndroidTestCase {

	public void testInsert() {
		DataBaseHandler mDataBaseHandler = new DataBaseHandler(getContext());
		List<ResolveInfo> resultList = getLauncherApps();
		// Assumes at least eight launcher activities; fewer throws IndexOutOfBoundsException, and
		// a null list from getLauncherApps throws NullPointerException.
		for (int i = 0; i < 8; i++) {
			mDataBaseHandler.insertDateBase(resultList.get(i));
		}
		// The whole list is inserted next, so the first eight entries reach the handler twice.
		mDataBaseHandler.insertDateBase(resultList);

	}

	public void testQueryApp() {
		DataBaseHandler mDataBaseHandler = new DataBaseHandler(getContext());
		List<AppInfo> appInfos = mDataBaseHandler.queryAllFromFilter();
		for (AppInfo appInfo : appInfos) {
			Log.i("debug", "className= " + appInfo.className + " , packageName= "
					+ appInfo.packageName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect.
			appInfo.icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapdata = baos.toByteArray();
			Log.e("debug", new String(bitmapdata));
			if (appInfo.className.equals("com.android.mms.ui.ConversationList")) {
				mDataBaseHandler.updateDefApp(appInfo);
			}

		}
	}

	public void testUpdate() {
		DataBaseHandler mDataBaseHandler = new DataBaseHandler(getContext());
		AppInfo info = new AppInfo();
		info.className = "com.test.测试类";
		info.packageName = "com.test";
		mDataBaseHandler.updateDefApp(info);
		testQueryDefApp();
	}

	public void testQueryDefApp() {
		DataBaseHandler mDataBaseHandler = new DataBaseHandler(getContext());
		AppInfo appInfo = mDataBaseHandler.queryDefApp();
		Log.i("debug", "className= " + appInfo.className + " , packageName= " + appInfo.packageName);
	}

	public void testGetResidualNum() {
		DataBaseHandler mDataBaseHandler = new DataBaseHandler(getContext());
		Log.i("debug", "Num= " + mDataBaseHandler.getResidualNum());
	}

	private List<ResolveInfo> getLauncherApps() {
		// 获取所有带启动入口的程序
		List<ResolveInfo> resultList = null;
		PackageManager pm = getContext().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			// If OutOfMemoryError or another exception occurs, resultList stays null and is
			// returned as null.
			resultList = pm.queryIntentActivities(mainIntent, 0);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}
	
	public void testDelete() {
		DataBaseHandler db = new DataBaseHandler(getContext());
		db.deleteAppInfo("com.android.settings.Settings");
	}
}
