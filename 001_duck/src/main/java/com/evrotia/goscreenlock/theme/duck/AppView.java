/*
 * Holder for one app slot on screen: its AppInfo, the views that draw it, the margins it started
 * from, and flags marking which built-in kind of slot it is.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AppView {

	public AppInfo appInfo;
	public ImageView plusView;
	public ImageView deleteView;
	public ImageView iconView;
	public TextView appNameView;
	public View parentLayout;
	public FrameLayout colorLayout;
	public FrameLayout missedLayout;
	public TextView missedTextView;
	public int originalLeftMargin;
	public int originalTopMargin;
	public boolean isDialer = false;
	public boolean isMessager = false;
	public boolean isCamera = false;
	public boolean isBrowser = false;
	public boolean isCustom = false;
}
