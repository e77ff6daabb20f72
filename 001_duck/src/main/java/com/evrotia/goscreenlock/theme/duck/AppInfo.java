/*
 * Plain holder that pairs a launcher component's package and class with its icon bitmap.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.graphics.Bitmap;

public class AppInfo {

    public String packageName;
    public String className;
    public Bitmap icon;
}
