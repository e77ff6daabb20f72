package com.evrotia.goscreenlock.theme.duck.getjar.view;

/**
 * Called after bitmaps are recycled, so that their memory is given back at once.
 */
public class OutOfMemoryHandler {

	public static void handle() {
		System.gc();
	}
}
