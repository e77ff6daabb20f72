/*
 * Instrumentation tests that exercise DataBaseHandler against the test context: inserting launcher
 * activities, listing filtered apps, reading and updating the default app, deleting by class name
 * and counting. None of them asserts anything, so a test passes unless a call throws. Results are
 * only written to the log.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.test.AndroidTestCase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Test extends AndroidTestCase {

    public void testQueryApp() {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        List<AppInfo> list = handler.queryAllFromFilter();

        for (AppInfo info : list) {
            Log.i("debug", "className= " + info.className + " , packageName= "
                    + info.packageName);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Each icon is compressed to PNG at quality 100 and its raw bytes are logged as a
            // String. The icon must be non-null.
            info.icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Log.e("debug", new String(stream.toByteArray()));

            // The entry whose class name matches exactly becomes the default app.
            if (info.className.equals("com.android.mms.ui.ConversationList")) {
                handler.updateDefApp(info);
            }
        }
    }

    public void testInsert() {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        List<ResolveInfo> res = getLauncherApps();
        // At least eight launcher activities are needed, or get throws. The list overload then
        // inserts the whole list, so the first eight go in twice.
        for (int i = 0; i < 8; i++) {
            handler.insertDateBase(res.get(i));
        }
        handler.insertDateBase(res);
    }

    public void testQueryDefApp() {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        AppInfo info = handler.queryDefApp();
        Log.i("debug", "className= " + info.className + " , packageName= "
                + info.packageName);
    }

    public void testDelete() {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        handler.deleteAppInfo("com.android.settings.Settings");
    }

    public void testUpdate() {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        AppInfo info = new AppInfo();
        info.className = "com.test.测试类";
        info.packageName = "com.test";
        handler.updateDefApp(info);
        // Re-reading through testQueryDefApp logs the stored default, which shows whether the
        // non-ASCII class name was written.
        this.testQueryDefApp();
    }

    public void testGetResidualNum() {
        DataBaseHandler handler = new DataBaseHandler(getContext());
        Log.i("debug", "Num= " + handler.getResidualNum());
    }

    /* 读取手机中已经安装的所带启动项 */
    private List<ResolveInfo> getLauncherApps() {
        List<ResolveInfo> launcherApps = null;
        // Returns null if queryIntentActivities throws; an OutOfMemoryError is swallowed without
        // logging.
        final PackageManager packageManager = this.getContext().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        try {
            launcherApps = packageManager.queryIntentActivities(mainIntent, 0);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launcherApps;
    }
}
