/*
 * Static helpers. Two build and broadcast an unlock intent that names this package as the theme.
 * One plays a short vibration, and one collapses the status bar by finding a method through
 * reflection.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class AppUtil {

    public static void sendUnlock(Context context) {
        Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
        intent.putExtra("theme", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendUnlockWithIntent(Context context, String action, String packageName, String className) {
        Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
        intent.putExtra("theme", context.getPackageName());
        // The type extra records which target the extras carry: 2 when only a package and a class
        // are given, 1 whenever an action is given, and 0 otherwise. For example, a null action
        // with a package but a null class gives 0.
        if (action == null && packageName != null && className != null) {
        	intent.putExtra(Constants.ACTION_TYPE_STRING, 2);
        } else if(action != null){
        	intent.putExtra(Constants.ACTION_TYPE_STRING, 1);
        }else{
        	intent.putExtra(Constants.ACTION_TYPE_STRING, 0);
        }
        intent.putExtra("action", action);
        intent.putExtra("pkgname", packageName);
        intent.putExtra("classname", className);
        context.sendBroadcast(intent);
    }
    public static void getvibrator(Context context){
    	Vibrator vibrator =(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern waits 50 ms and then vibrates for 50 ms; a repeat index of -1 plays it once.
		long[] pattern ={50,50};
		vibrator.vibrate(pattern, -1);
    }
    public static final void collapseStatusbar(Context activity) {
		Object sbservice = activity.getSystemService("statusbar");
		if (sbservice == null) {
			return;
		}
		// Calls the first public method named "collapse" with no arguments and stops. A failed
		// call is only logged, and if no such method exists nothing happens.
		Method[] methods = sbservice.getClass().getMethods();
		Method m = null;
		for (int i = 0; i < methods.length; i++) {
			m = methods[i];
			if (m.getName().compareTo("collapse") == 0) {
				try {
					m.invoke(sbservice, (Object[]) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}

}
