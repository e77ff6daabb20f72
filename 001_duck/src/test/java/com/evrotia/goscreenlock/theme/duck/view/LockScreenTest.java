/*
 * Tests the theme's lock screen the way the locker drives it: LockerStandIn loads the view from a
 * settings Bundle, feeds "type"/"param" updates through monitor, and destroys it. Assertions read
 * the visible view tree, and views are found by child position (time view at child 0 of child 0,
 * charge group at child 1, slider at child 5), so reordering the layout breaks these tests. The
 * touch tests put the view in a real activity window so that it is laid out before synthetic
 * events arrive.
 */
package com.evrotia.goscreenlock.theme.duck.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.LockerStandIn;
import com.evrotia.goscreenlock.theme.duck.ForSearch;
import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.R;
import com.evrotia.goscreenlock.theme.duck.TimeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The lock screen as the locker loads it: inflated by name from the theme's package and driven
 * by reflection through the locker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Context mApp;
	private LockerStandIn mLocker;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mLocker = new LockerStandIn(mApp);
	}

	/**
	 * Builds the settings the lock screen reads. time24 1 selects the 24-hour clock and 0 the
	 * 12-hour one; the call count 2, SMS count 3 and level 55 are the values the tests look for.
	 */
	private static Bundle settings(int time24) {
		Bundle b = new Bundle();
		b.putBoolean("isdisplaydate", true);
		b.putString("dateformat", "default");
		b.putBoolean("isquake", true);
		b.putInt("istime24", time24);
		b.putInt("call", 2);
		b.putInt("sms", 3);
		b.putInt("batterystate", 0);
		b.putInt("batterylevel", 55);
		return b;
	}

	/**
	 * Walks the tree depth first and collects the text of each visible TextView. A group that is
	 * not VISIBLE cuts off its whole subtree, so a hidden badge leaves no text behind.
	 */
	private static List<String> shownTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * Locale.US gives the English day and AM/PM names that the default assertions compare against.
	 */
	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	private static TimeView timeView(View root) {
		return (TimeView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void showsTimeDateWeekdayBatteryAndBadgesFromItsBundle() throws Exception {
		// The time is read both before and after loading, so a minute that rolls over during the
		// load still passes.
		String before = now("HH:mm");
		View root = mLocker.load(settings(1));
		String time = timeView(root).getContentDescription().toString();
		assertTrue(time, time.equals(before) || time.equals(now("HH:mm")));
		assertEquals(5, timeView(root).getChildCount()); // two digits, dot, two digits
		List<String> texts = shownTexts(root, new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains(now("yyyy-MM-dd")));
		assertTrue(texts.toString(), texts.contains(now("EEEE")));
		assertTrue(texts.toString(), texts.contains("55%"));
		assertTrue(texts.toString(), texts.contains("2"));
		assertTrue(texts.toString(), texts.contains("3"));
	}

	@Test
	public void monitorUpdatesCallsSmsAndBattery() throws Exception {
		View root = mLocker.load(settings(0));
		String[] types = { "call", "sms", "batterylevel", "batterystate" };
		// Each param goes with the type at the same index. Level 90 is expected to select
		// charge_5, and battery state 1 starts the charging animation.
		int[] params = { 7, 9, 90, 1 };
		for (int i = 0; i < types.length; i++) {
			Bundle data = new Bundle();
			data.putString("type", types[i]);
			data.putInt("param", params[i]);
			mLocker.monitor(data);
		}
		List<String> texts = shownTexts(root, new ArrayList<String>());
		assertTrue(texts.toString(), texts.contains("7"));
		assertTrue(texts.toString(), texts.contains("9"));
		assertTrue(texts.toString(), texts.contains("90%"));
		ViewGroup charge = (ViewGroup) ((ViewGroup) root).getChildAt(1);
		ImageView level = (ImageView) charge.getChildAt(1);
		assertEquals(R.drawable.charge_5, shadowOf(level.getDrawable()).getCreatedFromResId());
		// State 1 (charging) hides the static level image behind the animation.
		assertEquals(View.GONE, level.getVisibility());
		assertEquals(View.VISIBLE, charge.getChildAt(2).getVisibility());
		assertTrue(((AnimationDrawable) charge.getChildAt(2).getBackground()).isRunning());
	}

	@Test
	public void zeroCountsHideTheBadges() throws Exception {
		View root = mLocker.load(settings(1));
		for (String type : new String[] { "call", "sms" }) {
			Bundle data = new Bundle();
			data.putString("type", type);
			data.putInt("param", 0);
			mLocker.monitor(data);
		}
		List<String> texts = shownTexts(root, new ArrayList<String>());
		// A zero count must hide the badge, so neither of the earlier counts may still be visible.
		assertFalse(texts.toString(), texts.contains("2") || texts.contains("3"));
	}

	@Test
	public void rainRedrawnAfterDestroyDrawsNothing() {
		// The rain view gets a 48x80 size and a background first. With sIsRunning still true, the
		// draw after onDestroy must leave the background null.
		RainView rain = new RainView(mApp);
		rain.layout(0, 0, 48, 80);
		rain.updateBG(0);
		Global.sIsRunning = true;
		rain.onDestroy();
		rain.draw(new Canvas(Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888)));
		assertNull(rain.getBackground());
	}

	@Test
	public void twelveHourClockShowsAmPmAndChineseUsesItsOwnNames() throws Exception {
		View root = mLocker.load(settings(0));
		TimeView time = timeView(root);
		assertEquals(now("hh:mm a"), time.getContentDescription().toString());
		ImageView amPm = (ImageView) time.getChildAt(time.getChildCount() - 1);
		// The expected AM/PM image follows the current half of the day, computed the same way as
		// the screen's description.
		int expected = now("a").equals("AM") ? R.drawable.time_am : R.drawable.time_pm;
		assertEquals(expected, shadowOf(amPm.getDrawable()).getCreatedFromResId());

		mLocker.destroy();
		RuntimeEnvironment.setQualifiers("zh-rCN");
		mLocker = new LockerStandIn(RuntimeEnvironment.getApplication());
		root = mLocker.load(settings(0));
		time = timeView(root);
		amPm = (ImageView) time.getChildAt(time.getChildCount() - 1);
		expected = now("a").equals("AM") ? R.drawable.time_am_cn : R.drawable.time_pm_cn;
		assertEquals(expected, shadowOf(amPm.getDrawable()).getCreatedFromResId());
		String[] week = mApp.getResources().getStringArray(R.array.week);
		// Format "u" numbers the days 1 (Monday) to 7 (Sunday), so % 7 maps Sunday to 0 and Monday
		// to 1, matching a week array that starts on Sunday.
		int day = Integer.parseInt(new SimpleDateFormat("u", Locale.US).format(new Date())) % 7;
		assertTrue(shownTexts(root, new ArrayList<String>()).contains(week[day]));
	}

	/**
	 * pressAndDrag fills these fields, and releaseAfter and touch read them, so a drag test must
	 * call pressAndDrag first.
	 */
	private View mRoot;
	private View mSlider;
	private float mX;
	private float mY;

	/**
	 * Shows the lock screen in a window, presses the middle of the slider's visible half and
	 * drags it right by the distance.
	 */
	private void pressAndDrag(int distance) throws Exception {
		mRoot = mLocker.load(settings(1));
		Activity host = Robolectric.buildActivity(ForSearch.class).setup().get();
		host.setContentView(mRoot);
		// Running the main looper lets layout happen, so the slider has real bounds before they
		// are read.
		ShadowLooper.idleMainLooper();
		mSlider = ((ViewGroup) mRoot).getChildAt(5);
		// The slider begins at a negative left margin, so halfway from 0 to its right edge is the
		// middle of its on-screen part.
		mX = mSlider.getRight() / 2f;
		mY = (mSlider.getTop() + mSlider.getBottom()) / 2f;
		touch(MotionEvent.ACTION_DOWN, mX, mY);
		touch(MotionEvent.ACTION_MOVE, mX + distance, mY);
	}

	private void releaseAfter(int distance) {
		touch(MotionEvent.ACTION_UP, mX + distance, mY);
		// One second of idle time lets the release animation finish and any unlock it posts
		// arrive.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Each event uses the same uptime for its down time and event time, with no meta state.
	 */
	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		mRoot.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void dragPastTwoThirdsVibratesAndUnlocksAfterRelease() throws Exception {
		// Three quarters of the width passes the two-thirds mark. At a width of 480 that is 360
		// against 320.
		pressAndDrag(Global.sScreenWidth * 3 / 4);
		Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Vibration comes while the drag is still held, but the unlock waits for the release.
		assertTrue(mLocker.getUnlocks().isEmpty());
		releaseAfter(Global.sScreenWidth * 3 / 4);
		assertEquals(1, mLocker.getUnlocks().size());
		Intent unlock = mLocker.getUnlocks().get(0);
		assertEquals(mApp.getPackageName(), unlock.getStringExtra("theme"));
		// A slider unlock carries type 0, the plain unlock.
		assertEquals(0, unlock.getIntExtra("type", -1));
	}

	@Test
	public void shortDragSpringsBackWithoutUnlocking() throws Exception {
		// A third of the width stays under two thirds (160 against 320 at a width of 480). The
		// margin follows the finger, from -dip2px(100) to -dip2px(100) + 160.
		pressAndDrag(Global.sScreenWidth / 3);
		assertEquals(-Global.dip2px(100) + Global.sScreenWidth / 3,
				((FrameLayout.LayoutParams) mSlider.getLayoutParams()).leftMargin);
		releaseAfter(Global.sScreenWidth / 3);
		assertTrue(mLocker.getUnlocks().isEmpty());
		// After release the slider springs back to its starting margin and nothing vibrates.
		assertEquals(-Global.dip2px(100), ((FrameLayout.LayoutParams) mSlider.getLayoutParams()).leftMargin);
		assertFalse(shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
