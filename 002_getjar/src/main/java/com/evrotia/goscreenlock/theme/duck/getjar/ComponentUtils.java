/*
 * Turns components of a package on or off through PackageManager, and reads an id string from a
 * raw resource.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;

public class ComponentUtils {

	/**
	 * 使某一个组件不可用
	 * 
	 * @param packageName
	 * @param className
	 */
	public static void disableComponent(Context context, String packageName, String className) {
		ComponentName name = new ComponentName(packageName, className);
		// DONT_KILL_APP keeps the package's process running during the change; the setting
		// persists until changed again.
		context.getPackageManager().setComponentEnabledSetting(name,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * 使某一个组件可用
	 * 
	 * @param packageName
	 * @param className
	 */
	public static void enableComponent(Context context, String packageName, String className) {
		ComponentName name = new ComponentName(packageName, className);
		// Forces the enabled state rather than going back to the manifest default.
		context.getPackageManager().setComponentEnabledSetting(name,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
	
	/**
	 * Does one read of at most 64 bytes from the uid resource, makes a string of the bytes read
	 * with the platform charset and trims it. The preset value is returned only when that read
	 * throws an IOException.
	 */
	public static String getUid(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.uid);
        String uid = "200"; // 默认值
        byte[] buffer = new byte[64];
        int count = 0;
        try {
            count = is.read(buffer);
            byte[] buf = new byte[count];
            for (int i = 0; i < count; i++) {
                buf[i] = buffer[i];
            }
            uid = new String(buf);
            uid = uid.trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return uid;
    }

}
