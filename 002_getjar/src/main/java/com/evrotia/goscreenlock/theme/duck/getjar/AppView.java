/*
 * Holds the views that make up one app slot, with its AppInfo and the top and left margins it
 * started from; it has no behaviour.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AppView {	
	public View parentLayout;
	public ImageView iconView;
	public TextView appNameView;
	public TextView missedTextView;
	public FrameLayout missedLayout;
	public FrameLayout colorLayout;
	public ImageView deleteView;
	public ImageView plusView;
	
	public AppInfo appInfo;
	public int originalTopMargin;
	public int originalLeftMargin;
	
	/**
	 * All kind flags start false; setting them is left to the code that fills the slot.
	 */
	public boolean isDialer = false;
	public boolean isMessager = false;
	public boolean isCamera = false;
	public boolean isBrowser = false;
	public boolean isCustom = false;	
}
