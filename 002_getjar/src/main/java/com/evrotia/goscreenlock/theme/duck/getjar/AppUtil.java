/*
 * Sends the unlock broadcast, with or without a target to open, vibrates briefly, and collapses
 * the status bar by reflection.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class AppUtil {

	public static void sendUnlock(Context context) {
		Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
		intent.putExtra("theme",  context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * The type extra says how to read the rest: 1 whenever an action is given, 2 when only package
	 * and class are given, otherwise 0. For example, a package with a null class gives 0. All
	 * three strings are put even when null.
	 */
	public static void sendUnlockWithIntent(Context context, String action,
			String pkgname, String classname) {
	    Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
	    intent.putExtra("theme",  context.getPackageName());
		if (action == null && pkgname != null && classname != null) {
			intent.putExtra("type", 2);
		} else if (action != null) {
			intent.putExtra("type", 1); 
		} else {
			intent.putExtra("type", 0);
		}
		intent.putExtra("action", action);
		intent.putExtra("pkgname", pkgname);
		intent.putExtra("classname", classname);
		context.sendBroadcast(intent);
	}
	

	public static void getvibrator(Context context) {
	    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    // Waits 50 ms, then vibrates 50 ms; the -1 repeat index plays the pattern once.
	    long[] patten = {50, 50};
	    vibrator.vibrate(patten, -1);
	}
	
	public static final void collapseStatusbar(final Context context) {
		Object statusBarService = context.getSystemService("statusbar");
		if (statusBarService != null) {
			Method method;
			Method[] methods = statusBarService.getClass().getMethods();
			//收回系统菜单
			for (int i = 0; i < methods.length; i++) {
				method = methods[i];
				// Calls the first public method named collapse with no arguments, then stops
				// looking, even if that call throws.
				if(method.getName().compareTo("collapse") == 0){
					try {
						method.invoke(statusBarService, (Object[]) null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
}
