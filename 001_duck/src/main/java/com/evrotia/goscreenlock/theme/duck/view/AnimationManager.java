/*
 * Builds and tears down frame-by-frame animations from numbered image resources. get fills a
 * caller-owned list with decoded frames, add copies the frames still usable into an
 * AnimationDrawable at one fixed duration, and cleanup recycles their bitmaps and empties the
 * list. The caller keeps the list between these calls, so cleanup should only run once nothing
 * still draws those frames.
 */
package com.evrotia.goscreenlock.theme.duck.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.MyBitmapDrawable;

import java.io.InputStream;
import java.util.ArrayList;

public class AnimationManager {
	 /**
	  * Loads resources named prefix+1 through prefix+count, so prefix "charge_" with count 5 asks
	  * for charge_1 to charge_5. A frame that fails to decode, runs out of memory or throws is
	  * skipped without notice, so the list can end up with fewer than count entries, or none.
	  */
	 public static void get(Context context, ArrayList<Drawable> bitmaps, String imagePrefix, int count) {
	        for (int i = 1; i <= count; ++i) {
	            Drawable drawable = null;
	            try {
	                int resId = Global.getResId(context, imagePrefix + i);
	                InputStream in = context.getResources().openRawResource(resId);
	                Bitmap bm = BitmapFactory.decodeStream(in);
	                in.close();
	                if (bm != null) {
	                	drawable = new MyBitmapDrawable(context.getResources(), bm);
	                }
	                if (drawable != null) {
	                    bitmaps.add(drawable);
	                }
	            } catch (OutOfMemoryError e) {
	            } catch (Exception e) {
				}
	        }
	    }
	 
	    /**
	     * Each accepted frame gets the same duration. Frames that are not BitmapDrawable, or whose
	     * bitmap is null or already recycled, are left out. A null list adds nothing.
	     */
	    public static void add(ArrayList<Drawable> bitmaps, AnimationDrawable animationDrawable, int duration) {
	        if (bitmaps != null) {
	            for (Drawable frame : bitmaps) {
	                if (frame instanceof BitmapDrawable) {
	                	BitmapDrawable bitmapDrawable = (BitmapDrawable) frame;
	                    Bitmap bitmap = bitmapDrawable.getBitmap();
	                    if (bitmap != null && !bitmap.isRecycled()) {
	                    	animationDrawable.addFrame(bitmapDrawable, duration);
	                    }
	                }
	            }
	        }
	    }
	    
	    public static void cleanup(ArrayList<Drawable> bitmaps) {
	        if (bitmaps != null) {
	        	Bitmap bitmap;
	            for (Drawable frame : bitmaps) {
	                // Clears the callback so the frame no longer refers back to a view once its
	                // bitmap is recycled.
	                frame.setCallback(null);
	                if (frame instanceof BitmapDrawable) {
	                	bitmap = ((BitmapDrawable)frame).getBitmap();
	                	if (bitmap != null && !bitmap.isRecycled()) {
	                	    bitmap.recycle();
	                	}
	                }
	            }
	            // Emptying the list means a later add on it adds nothing.
	            bitmaps.clear();
	            OutOfMemoryHandler.handle();
	        }
	    }
}
