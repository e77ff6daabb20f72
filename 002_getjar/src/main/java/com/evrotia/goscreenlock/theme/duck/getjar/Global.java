package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.format.DateFormat;

import java.util.List;
import java.util.Locale;

/**
 * Screen metrics and helpers shared by the lock screen views, the app picker and the database.
 */
public class Global {

	public static int sScreenWidth = 480;
	public static int sScreenHeight = 800;
	public static int statusBarHeight = 0;
	/**
	 * While true the rain thread keeps redrawing; RootView sets it in onResume and clears it in
	 * onPause.
	 */
	public static boolean sIsRunning = false;

	private static float sDensity = 1.0f;

	/**
	 * Keeps the display density that dip2px scales by.
	 */
	public static void setScale(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dip) {
		return (int) (dip * sDensity + 0.5f);
	}

	/**
	 * Reads the system status_bar_height dimen into statusBarHeight; it stays unchanged when the
	 * system has no such dimen.
	 */
	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBarHeight = res.getDimensionPixelSize(id);
		}
		return statusBarHeight;
	}

	/**
	 * The id of a drawable of this theme's package by name, or 0 when there is none.
	 */
	public static int getResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Formats the current time with an android.text.format.DateFormat pattern.
	 */
	public static String getDateTime(String format, Context context) {
		return DateFormat.format(format, System.currentTimeMillis()).toString();
	}

	public static boolean isChinese(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}

	/**
	 * True for a non-empty string of digits only.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * Every activity with a MAIN action and a LAUNCHER category, or null when the query fails.
	 */
	public static List<ResolveInfo> getLauncherApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			return pm.queryIntentActivities(mainIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Whether the activity class is one of the dialers in R.array.notifiction_dialers_array.
	 */
	public static boolean isDialApp(Context context, String packageName, String className) {
		return contains(context, R.array.notifiction_dialers_array, className);
	}

	/**
	 * Whether the activity class is one of the SMS apps in R.array.notification_default_sms_array.
	 */
	public static boolean isMessageApp(Context context, String packageName, String className) {
		return contains(context, R.array.notification_default_sms_array, className);
	}

	public static boolean isGODialer(String packageName, String className) {
		String component = packageName + "/" + className;
		return AppIconData.GODIALER.equals(component) || AppIconData.GODIALER2.equals(component);
	}

	public static boolean isGOSms(String packageName, String className) {
		return AppIconData.GOSMS.equals(packageName + "/" + className);
	}

	private static boolean contains(Context context, int arrayId, String className) {
		if (className == null) {
			return false;
		}
		for (String name : context.getResources().getStringArray(arrayId)) {
			if (className.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
