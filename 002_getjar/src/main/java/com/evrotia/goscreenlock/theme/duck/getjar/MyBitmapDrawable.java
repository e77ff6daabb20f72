package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A frame of a theme animation: a bitmap drawn at the density of the given resources.
 */
public class MyBitmapDrawable extends BitmapDrawable {

	public MyBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
