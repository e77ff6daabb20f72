package com.evrotia.goscreenlock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GO Locker host app (package com.evrotia.goscreenlock), which can't be had. It
 * plays the host's part only: it finds the installed theme through the theme's search filter,
 * inflates the theme's "lockscreen" layout from a package context and drives the root view by
 * reflection, as a host that does not link against a theme would, and it records the unlock
 * broadcasts. A paid theme (one that declares DialogActivity) is loaded only once its
 * "purchased" flag is set; otherwise its DialogActivity is started.
 */
public class LockerStandIn {

	public static final String ACTION_FIND_THEME = "com.evrotia.goscreenlock.theme";
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.unlock";

	private final Context mHost;
	private final List<Intent> mUnlocks = new ArrayList<Intent>();
	private String mThemePackage = null;
	private View mRoot = null;

	private final BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mUnlocks.add(intent);
		}
	};

	public LockerStandIn(Context host) {
		mHost = host;
		mHost.registerReceiver(mUnlockReceiver, new IntentFilter(ACTION_UNLOCK));
	}

	/**
	 * The package of the first installed theme, or null when none is installed.
	 */
	public String findTheme() {
		List<ResolveInfo> themes = mHost.getPackageManager().queryIntentActivities(
				new Intent(ACTION_FIND_THEME), 0);
		mThemePackage = themes.isEmpty() ? null : themes.get(0).activityInfo.packageName;
		return mThemePackage;
	}

	/**
	 * Inflates the theme's lock screen and calls onStart(settings) and onResume() on it. For an
	 * unpaid paid theme it starts the theme's DialogActivity instead and returns null.
	 */
	public View load(Bundle settings) throws Exception {
		if (mThemePackage == null && findTheme() == null) {
			throw new IllegalStateException("no theme installed");
		}
		Context theme = mHost.createPackageContext(mThemePackage,
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		ComponentName dialog = new ComponentName(mThemePackage, mThemePackage + ".DialogActivity");
		if (declares(dialog) && !theme.getSharedPreferences(mThemePackage, Context.MODE_PRIVATE)
				.getBoolean("purchased", false)) {
			mHost.startActivity(new Intent().setComponent(dialog)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return null;
		}
		int layout = theme.getResources().getIdentifier("lockscreen", "layout", mThemePackage);
		mRoot = LayoutInflater.from(theme).inflate(layout, null);
		call("onStart", Bundle.class, settings);
		call("onResume", null, null);
		return mRoot;
	}

	public void monitor(Bundle data) throws Exception {
		call("onMonitor", Bundle.class, data);
	}

	public void pause() throws Exception {
		call("onPause", null, null);
	}

	public void resume() throws Exception {
		call("onResume", null, null);
	}

	public void destroy() throws Exception {
		call("onDestroy", null, null);
		mHost.unregisterReceiver(mUnlockReceiver);
	}

	/**
	 * The unlock broadcasts received so far, oldest first.
	 */
	public List<Intent> getUnlocks() {
		return mUnlocks;
	}

	private boolean declares(ComponentName component) {
		try {
			mHost.getPackageManager().getActivityInfo(component, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void call(String name, Class<?> type, Object arg) throws Exception {
		if (type == null) {
			mRoot.getClass().getMethod(name).invoke(mRoot);
		} else {
			Method method = mRoot.getClass().getMethod(name, type);
			method.invoke(mRoot, arg);
		}
	}
}
