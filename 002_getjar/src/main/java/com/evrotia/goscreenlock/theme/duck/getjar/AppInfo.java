/*
 * Holds an app's class name, package name and icon bitmap as public fields.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.graphics.Bitmap;

public class AppInfo {
	public String className;
	public String packageName;
	public Bitmap  icon;
}
