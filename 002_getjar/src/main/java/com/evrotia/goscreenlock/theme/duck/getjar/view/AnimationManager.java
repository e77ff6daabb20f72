/*
 * Loads numbered bitmap frames from raw resources into a drawable list, adds the usable ones to an
 * AnimationDrawable, and later frees their bitmaps. The same list is passed to get, then add, then
 * cleanup once the frames are no longer shown. Cleanup empties the list, so get can fill it again.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.MyBitmapDrawable;

import java.io.InputStream;
import java.util.ArrayList;

public class AnimationManager {

	/**
	 * Appends one drawable for each frame that decodes. A frame whose read or decode throws, runs
	 * out of memory, or yields a null bitmap is skipped silently, so the list may end up with
	 * fewer than imgNumber entries, for example 3 of 5.
	 */
	public static void get(Context context, ArrayList<Drawable> drawables, String prefix, int imgNumber){
		
		Resources resource = context.getResources();
		
		// Frames are named prefix1 .. prefixN
		for(int index = 1; index <= imgNumber; index++){
			try {
				int resId = Global.getResId(context, prefix + index);
				InputStream in = resource.openRawResource(resId);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				Drawable drawable = null;
				if(bitmap != null){
					drawable = new MyBitmapDrawable(resource, bitmap);
				}
				if(drawable != null){
					drawables.add(drawable);
				}
			} catch (OutOfMemoryError e) {
			} catch (Exception e){
				
			}
		}
	}
	
	/**
	 * Adds only frames whose bitmap is still present and not recycled, each shown for duration
	 * milliseconds. A null list adds nothing.
	 */
	public static void add(ArrayList<Drawable> drawables, AnimationDrawable animation, int duration){
		if (drawables != null) {
			for(Drawable drawable : drawables){
				if(drawable instanceof BitmapDrawable){
					BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if(bitmap != null && !bitmap.isRecycled()){
						animation.addFrame(bitmapDrawable,  duration);
					}
				}
			}
		}
	}
	
	public static void cleanup(ArrayList<Drawable> drawables){
		if (drawables != null) {
			for(Drawable drawable : drawables){
				// Clearing the callback detaches the drawable from the view it was drawing into
				// before its bitmap is recycled.
				drawable.setCallback(null);
				if(drawable instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
			}
			// Because the list is emptied, a repeated call finds no frames to recycle.
			drawables.clear();
			OutOfMemoryHandler.handle();
		}
	}
}
