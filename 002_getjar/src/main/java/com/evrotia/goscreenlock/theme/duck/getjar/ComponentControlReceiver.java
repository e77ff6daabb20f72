/*
 * Toggles this package's GOScreenLockInstallDialog component when the package named by
 * PACKAGE_LAUNCHER changes. Removal enables it, while an install or a replace disables it. Every
 * broadcast, handled or not, ends by killing this app's own process.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class ComponentControlReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constants.ACTION_HIDE_THEME_ICON.equals(action)) {
			// nothing to do for this action
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (isGoLauncher(intent)) {
				ComponentUtils.enableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			if (isGoLauncher(intent)) {
				ComponentUtils.disableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (isGoLauncher(intent)) {
				ComponentUtils.disableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		}
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * Package broadcasts carry data such as package:com.example, so dropping the first 8
	 * characters leaves the package name; data of 8 or fewer characters counts as no match.
	 */
	private boolean isGoLauncher(Intent intent) {
		String packageName = intent.getDataString();
		if (packageName != null && packageName.length() > 8) {
			packageName = packageName.substring(8);
		} else {
			return false;
		}
		if (Constants.PACKAGE_LAUNCHER.equals(packageName)) {
			return true;
		}
		return false;
	}

}
