/*
 * Drives the theme's paid lock screen through LockerStandIn: a first load before purchase returns
 * null and starts DialogActivity, and after a successful buy there the second load returns the
 * root view. The test then sends a call count through monitor, checks the shown texts, attaches
 * the root to an activity so it lays out, and drags the slider to unlock. succeedNextForTest must
 * come before the buy click, since it affects only the next purchase answer.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.LockerStandIn;
import com.evrotia.goscreenlock.theme.duck.getjar.DialogActivity;
import com.evrotia.goscreenlock.theme.duck.getjar.ForSearch;
import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.R;
import com.getjar.sdk.PurchasePage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The paid lock screen as the locker loads it: first the purchase dialog, then, once bought,
 * the lockscreen layout driven by reflection through the locker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	/**
	 * Collects visible TextView texts depth first, Button labels included; a hidden ViewGroup is
	 * skipped with all its children.
	 */
	private static List<String> shownTexts(View view, List<String> out) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static void touch(View root, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Dispatching from the root lets the view tree route the event to the child under x,y.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void loadsOnceBoughtUpdatesAndUnlocks() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LockerStandIn locker = new LockerStandIn(app);
		assertEquals(app.getPackageName(), locker.findTheme());
		Bundle settings = new Bundle();
		settings.putBoolean("isdisplaydate", true);
		settings.putBoolean("isquake", true);
		settings.putInt("batterylevel", 55);
		// Not bought yet, so load returns null and starts DialogActivity.
		assertNull(locker.load(settings));
		Intent dialog = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());

		Activity buy = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
		PurchasePage.succeedNextForTest();
		buy.findViewById(R.id.buytheme).performClick();
		// Idling handles the purchase answer so the purchased flag is set before the second load.
		ShadowLooper.idleMainLooper();

		View root = locker.load(settings);
		Bundle call = new Bundle();
		call.putString("type", "call");
		// A call event with count 4, which the screen should then show as "4".
		call.putInt("param", 4);
		locker.monitor(call);
		List<String> texts = shownTexts(root, new ArrayList<String>());
		// "55%" comes from batterylevel 55; on failure the message lists every shown text.
		assertTrue(texts.toString(), texts.contains("55%") && texts.contains("4"));
		// isdisplaydate true shows today's date as yyyy-MM-dd.
		assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

		// As content of an activity the root gets a size; idling runs the layout pass.
		Robolectric.buildActivity(ForSearch.class).setup().get().setContentView(root);
		ShadowLooper.idleMainLooper();
		// The sixth child is the slider; the touch starts at half its right edge, at its vertical
		// middle.
		View slider = ((ViewGroup) root).getChildAt(5);
		float x = slider.getRight() / 2f;
		float y = (slider.getTop() + slider.getBottom()) / 2f;
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		// Dragging three quarters of the screen width vibrates, since isquake is true, but does
		// not unlock until release.
		touch(root, MotionEvent.ACTION_MOVE, x + Global.sScreenWidth * 3 / 4, y);
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(locker.getUnlocks().isEmpty());
		touch(root, MotionEvent.ACTION_UP, x + Global.sScreenWidth * 3 / 4, y);
		// Idling one second lets the work queued after release send the unlock broadcast.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, locker.getUnlocks().size());
		// The unlock broadcast carries this theme's package under "theme".
		assertEquals(app.getPackageName(), locker.getUnlocks().get(0).getStringExtra("theme"));
		locker.pause();
		locker.destroy();
	}
}
