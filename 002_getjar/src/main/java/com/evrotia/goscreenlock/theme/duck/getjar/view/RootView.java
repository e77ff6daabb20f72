package com.evrotia.goscreenlock.theme.duck.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.duck.getjar.AppUtil;
import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.R;

/**
 * Root of the lockscreen layout, which the locker inflates and drives through onStart,
 * onMonitor, onResume, onPause and onDestroy. It holds the clock block, battery, missed calls,
 * unread SMS and rain, and a slider that unlocks when dragged past two thirds of the width.
 */
public class RootView extends FrameLayout {

	/**
	 * The date pattern from the locker's settings; ContentView reads it, and "default" or null
	 * means yyyy-MM-dd.
	 */
	public static String sDateFormat = "default";
	/**
	 * Whether to vibrate when the drag passes two thirds.
	 */
	public static boolean sIsquake = true;
	public static boolean sIsFullScreen = false;

	private Context mContext = null;

	private boolean mIsDisplayDate = true;
	/**
	 * 1 for the 24-hour clock, 0 for the 12-hour one.
	 */
	private int mIsTime24 = 0;
	private int mCall = 10;
	private int mSMS = 10;
	private int mBatteryLevel = 0;
	private int mBatteryState = 0;
	/**
	 * Where the press began and how far it has moved across since.
	 */
	private float mInitialX = 0;
	private int mDistanceX = 0;
	/**
	 * Counts MOVE events past two thirds, so the vibration fires once per crossing.
	 */
	private int mFlag = 0;

	/**
	 * True while the press that began on the slider lasts.
	 */
	private boolean mIsTouchStart = false;
	/**
	 * Lets each bubble animation start once per entry into its band.
	 */
	private boolean mIsAnimStart = true;
	private boolean mIsFirstStart = true;

	private ImageView mUnlockView = null;
	private ImageView mBubbleView1 = null;
	private ImageView mBubbleView2 = null;

	private ContentView mContentView = null;
	private ChargeView mChargeView = null;
	private MissPhone mMissPhoneView = null;
	private UnreadSms mUnreadSmsView = null;
	private RainView mRainView = null;

	private LayoutParams mUnlockViewParams = null;

	public RootView(Context context) {
		super(context);
		init(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Absent Bundle keys fall back to false, 0 or null, so sDateFormat can become null.
	 */
	public void onStart(Bundle data) {
		setVisibility(View.VISIBLE);
		if (data != null) {
			mIsDisplayDate = data.getBoolean("isdisplaydate");
			sDateFormat = data.getString("dateformat");
			sIsquake = data.getBoolean("isquake");
			mIsTime24 = data.getInt("istime24");
			mCall = data.getInt("call");
			mSMS = data.getInt("sms");
			mBatteryState = data.getInt("batterystate");
			mBatteryLevel = data.getInt("batterylevel");
			sIsFullScreen = data.getBoolean("isfullscreen");
			Global.getStatusBarHeight(mContext);
			mContentView.updateIsTime24(mIsTime24 == 1);
			mContentView.setDisplayDate(mIsDisplayDate);
			mContentView.refreshDateFormat();
			if (!mIsDisplayDate) {
				mContentView.setVisibility(View.GONE);
			}
			mChargeView.refreshBatteryState(mBatteryState);
			mChargeView.refreshBatteryLevel(mBatteryLevel);
			if (sIsFullScreen) {
				mContentView.setFullscreen();
				mMissPhoneView.setFullscreen();
				mUnreadSmsView.setFullscreen();
				mChargeView.setFullscreen();
			}
		}
	}

	/**
	 * Global.sScreenWidth and sScreenHeight are set before the child views are built, since they
	 * read them in their constructors.
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.bg);
		mContext = context;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Global.sScreenWidth = dm.widthPixels;
		Global.sScreenHeight = dm.heightPixels;
		Global.setScale(mContext);
		addContentView();
		addLockView();
	}

	/**
	 * FrameLayout draws later children on top: the rain covers the content views, and the slider
	 * and bubbles, added afterwards, cover the rain.
	 */
	private void addContentView() {
		mContentView = new ContentView(mContext);
		addView(mContentView);
		mChargeView = new ChargeView(mContext);
		addView(mChargeView);
		mMissPhoneView = new MissPhone(mContext);
		addView(mMissPhoneView);
		mUnreadSmsView = new UnreadSms(mContext);
		addView(mUnreadSmsView);
		mRainView = new RainView(mContext);
		addView(mRainView);
	}

	/**
	 * The 200x133 dp slider starts with half its width off the left edge, lifted by 1/16 of the
	 * screen height; the two bubbles cover the screen and stay hidden until a drag.
	 */
	private void addLockView() {
		mUnlockView = new ImageView(mContext);
		mUnlockView.setImageResource(R.drawable.car);
		mUnlockViewParams = new LayoutParams(Global.dip2px(200), Global.dip2px(133));
		mUnlockViewParams.gravity = Gravity.BOTTOM;
		mUnlockViewParams.leftMargin = -Global.dip2px(100);
		mUnlockViewParams.bottomMargin = Global.sScreenHeight / 16;
		mUnlockView.setLayoutParams(mUnlockViewParams);
		mUnlockView.setOnTouchListener(mOnTouchListener);
		addView(mUnlockView);

		LayoutParams bubbleParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bubbleParams.gravity = Gravity.LEFT | Gravity.TOP;
		mBubbleView1 = new ImageView(mContext);
		mBubbleView1.setBackgroundResource(R.drawable.bubble_1);
		mBubbleView1.setLayoutParams(bubbleParams);
		addView(mBubbleView1);
		mBubbleView1.setVisibility(View.GONE);
		mBubbleView2 = new ImageView(mContext);
		mBubbleView2.setBackgroundResource(R.drawable.bubble_2);
		mBubbleView2.setLayoutParams(bubbleParams);
		addView(mBubbleView2);
		mBubbleView2.setVisibility(View.GONE);
	}

	/**
	 * Only marks that the press began on the slider. Returning false lets the DOWN reach this
	 * view's onTouchEvent, which returns true and so receives the following MOVE and UP events.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && view == mUnlockView) {
				mIsTouchStart = true;
			}
			return false;
		}
	};

	/**
	 * Drag thresholds on a 480 px width: 120 to 240 shows the first bubble, and 320 or more shows
	 * the second and unlocks on release. Elsewhere the slider image resets. Leftward drags are
	 * ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialX = event.getX();
			mDistanceX = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && mIsTouchStart) {
			mDistanceX = (int) (event.getX() - mInitialX);
			if (mDistanceX > 0) {
				unlockQuake();
				if (mDistanceX > Global.sScreenWidth / 4 && mDistanceX < Global.sScreenWidth / 2) {
					if (mIsAnimStart) {
						mIsAnimStart = false;
						mBubbleView1.setVisibility(View.VISIBLE);
						mBubbleView2.setVisibility(View.GONE);
						bubbleAnimation(mBubbleView1, 30, 500);
						mUnlockView.setImageResource(R.drawable.car_1);
					}
				} else if (mDistanceX >= Global.sScreenWidth / 3 * 2) {
					if (mIsAnimStart) {
						mIsAnimStart = false;
						mBubbleView1.setVisibility(View.GONE);
						mBubbleView2.setVisibility(View.VISIBLE);
						bubbleAnimation(mBubbleView2, 10, 1000);
						mUnlockView.setImageResource(R.drawable.car_2);
					}
				} else {
					mIsAnimStart = true;
					mBubbleView1.setVisibility(View.GONE);
					mBubbleView2.setVisibility(View.GONE);
					mUnlockView.setImageResource(R.drawable.car);
				}
				// The slider follows the finger from its resting margin.
				mUnlockViewParams.leftMargin = -Global.dip2px(100) + mDistanceX;
				mUnlockView.setLayoutParams(mUnlockViewParams);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP && mIsTouchStart) {
			// A release at or beyond two thirds unlocks, and anything shorter springs back.
			if (mDistanceX >= Global.sScreenWidth / 3 * 2) {
				unlockAnimation();
			} else {
				springbackAnimation();
				mBubbleView1.setVisibility(View.GONE);
				mBubbleView2.setVisibility(View.GONE);
			}
			mIsTouchStart = false;
		}
		return true;
	}

	/**
	 * Vibrates once per crossing of two thirds, when the settings allow it.
	 */
	private void unlockQuake() {
		if (mDistanceX > Global.sScreenWidth / 3 * 2) {
			mFlag++;
			if (mFlag == 1 && sIsquake) {
				AppUtil.getvibrator(mContext);
			}
		} else {
			mFlag = 0;
		}
	}

	/**
	 * The bubble drifts down by the given pixels while fading; at the end both bubbles hide.
	 */
	private void bubbleAnimation(ImageView imageView, int drift, int duration) {
		AnimationSet as = new AnimationSet(true);
		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBubbleView1.setVisibility(View.GONE);
				mBubbleView2.setVisibility(View.GONE);
			}
		});
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, drift);
		ta.setDuration(duration);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(duration);
		as.addAnimation(ta);
		as.addAnimation(aa);
		imageView.setAnimation(null);
		imageView.startAnimation(as);
	}

	/**
	 * The slider moves a further two thirds of the width and the unlock is sent when that ends;
	 * the clock block and badges fade out and stay hidden until onResume.
	 */
	private void unlockAnimation() {
		TranslateAnimation ta = new TranslateAnimation(0, Global.sScreenWidth / 3 * 2, 0, 0);
		ta.setDuration(500);
		ta.setFillAfter(true);
		ta.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AppUtil.sendUnlockWithIntent(mContext, null, null, null);
			}
		});
		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(500);
		alphaAnim.setFillAfter(true);
		mUnlockView.setAnimation(null);
		mUnlockView.startAnimation(ta);
		mContentView.setAnimation(null);
		mContentView.startAnimation(alphaAnim);
		mMissPhoneView.setAnimation(null);
		mMissPhoneView.startAnimation(alphaAnim);
		mUnreadSmsView.setAnimation(null);
		mUnreadSmsView.startAnimation(alphaAnim);
	}

	/**
	 * Translates back by the offset the margin still holds (the last rightward drag), then clears
	 * the animation and resets the margin.
	 */
	private void springbackAnimation() {
		TranslateAnimation ta = new TranslateAnimation(0, -Global.dip2px(100) - mUnlockViewParams.leftMargin, 0, 0);
		ta.setDuration(200);
		ta.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mUnlockView.clearAnimation();
				mUnlockViewParams.leftMargin = -Global.dip2px(100);
				mUnlockView.setLayoutParams(mUnlockViewParams);
			}
		});
		mUnlockView.setImageResource(R.drawable.car);
		mUnlockView.setAnimation(null);
		mUnlockView.startAnimation(ta);
	}

	/**
	 * Updates from the locker: "type" is call, sms, batterystate or batterylevel and "param" its
	 * value; any other type only invalidates.
	 */
	public void onMonitor(Bundle data) {
		if (data != null) {
			String type = data.getString("type");
			int param = data.getInt("param");
			if (type.equals("call")) {
				mCall = param;
				mMissPhoneView.refreshMissPhone(mCall);
			} else if (type.equals("sms")) {
				mSMS = param;
				mUnreadSmsView.refreshUnreadSms(mSMS);
			} else if (type.equals("batterystate")) {
				mBatteryState = param;
				mChargeView.refreshBatteryState(mBatteryState);
			} else if (type.equals("batterylevel")) {
				mBatteryLevel = param;
				mChargeView.refreshBatteryLevel(mBatteryLevel);
			}
			invalidate();
		}
	}

	/**
	 * Starts the rain and battery animation; after the first resume it also undoes the fill-after
	 * state of an earlier unlock and puts the slider back at rest.
	 */
	public void onResume() {
		mContentView.updateAlarmInfo();
		mMissPhoneView.refreshMissPhone(mCall);
		mUnreadSmsView.refreshUnreadSms(mSMS);
		// Set before startThread, whose loop exits at once while Global.sIsRunning is false.
		Global.sIsRunning = true;
		mRainView.startThread();
		mChargeView.onResume();
		if (!mIsFirstStart) {
			mContentView.clearAnimation();
			mMissPhoneView.clearAnimation();
			mUnreadSmsView.clearAnimation();
			mUnlockView.clearAnimation();
			mUnlockViewParams.leftMargin = -Global.dip2px(100);
			mUnlockView.setImageResource(R.drawable.car);
			mUnlockView.setLayoutParams(mUnlockViewParams);
		}
		mIsFirstStart = false;
	}

	/**
	 * Clearing Global.sIsRunning ends the rain thread's loop.
	 */
	public void onPause() {
		Global.sIsRunning = false;
		mRainView.stopThread();
		mChargeView.onPause();
	}

	/**
	 * Releases the child views; nothing else may be called afterwards.
	 */
	public void onDestroy() {
		mContentView.onDestroy();
		mRainView.onDestroy();
		mChargeView.onDestroy();
		mMissPhoneView.onDestroy();
		mUnreadSmsView.onDestroy();
		mUnlockView = null;
		mBubbleView1 = null;
		mBubbleView2 = null;
		mRainView = null;
		mChargeView = null;
		mMissPhoneView = null;
		mUnreadSmsView = null;
	}
}
