/*
 * Hosts the lock screen: a date and time view, charging, missed-call and unread-SMS badges, a rain
 * layer, and a slider image the user drags right to unlock. A touch that begins on the slider
 * moves it with the finger. Between a quarter and a half of the screen width, and again from two
 * thirds, it changes the image and plays a bubble fade; past two thirds it vibrates once.
 * Releasing at two thirds or more plays the unlock animation and then sends the unlock intent. The
 * host drives it through onStart, onMonitor, onResume, onPause and onDestroy, and the children
 * read shared sizes and flags from Global and from the static fields here.
 */
package com.evrotia.goscreenlock.theme.duck.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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

import com.evrotia.goscreenlock.theme.duck.AppUtil;
import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.R;

/**
 * First页面
 * 
 */
public class RootView extends FrameLayout {
	

	/**
	 * 音乐播放模式
	 */
	public static int sMusicMode = 1;
	/**
	 * 实例RootView
	 */
	public static RootView sRootView = null;
	/**
	 * 空日期模式
	 */
	public static String sDateFormat = "default";
	/**
	 * Whether crossing the unlock mark vibrates; set from the onStart bundle.
	 */
	public static boolean sIsquake = true;
	/**
	 * Background choice read from the onStart bundle; it is only stored here.
	 */
	public static int sLockBG = 0;
	/**
	 * Read from the onStart bundle; when true, the children recompute their top margins through
	 * setFullscreen.
	 */
	public static boolean sIsFullScreen = false;
	
	private Context mContext = null;
	private DisplayMetrics mDm = null;
	
	/**
	 * 是否显示日期
	 */
	private boolean mIsDisplayDate = true;
	/**
	 * 是否24小时制
	 */
	private int mIsTime24 = 0;
	/**
	 * 屏幕宽度
	 */
	private int mWidth = 480;
	/**
	 * 屏幕高度
	 */
	private int mHeight = 800;

	/**
	 * The missed-call and SMS counts start at 10 until onStart or onMonitor supply values;
	 * onResume pushes them to the badges.
	 */
	private int mCall = 10;
	/**
	 * 短信
	 */
	private int mSMS = 10;

	/**
	 * 电量
	 */
	private int mBatteryLevel = 0;
	
	/**
	 * Battery state handed to the charge view, which interprets the value.
	 */
	private int mBatteryState = 0;
	/**
	 * 解锁按下的坐标
	 */
	private float mInitialY = 0;
	private float mInitialX = 0;
	/**
	 * 解锁移动的坐标
	 */
	private float mCurrentY = 0;
	private float mCurrentX = 0;
	/**
	 * mDistance = current - initial
	 */
	private int mDistanceY = 0;
	private int mDistanceX = 0;
	
	/**
	 * Counts move events beyond two thirds of the width, so the vibration fires only on the first
	 * of them; it resets once the drag falls back.
	 */
	private int mFlag = 0;

	/**
	 * 解锁控件的触发按下状态
	 */
	private boolean mIsTouchStart = false;
	/**
	 * 控制动画的显示
	 */
	private boolean mIsAnimStart = true;
	/**
	 * Becomes false after the first onResume, so only later resumes undo the kept unlock
	 * animations and reset the slider.
	 */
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
	 * Applies the host's settings; a null bundle only makes the view visible. The status bar
	 * height is fetched before the setFullscreen calls because the badges' top margins read it.
	 * istime24 is an int, and only 1 selects 24-hour time.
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
			sLockBG = data.getInt("lockbg");
			Global.getStatusBarHeight(mContext);
			if(mContentView != null) {
				mContentView.updateIsTime24(mIsTime24 == 1);
				mContentView.setDisplayDate(mIsDisplayDate);
				mContentView.refreshDateFormat();
			}
			if(!mIsDisplayDate) {
				mContentView.setVisibility(View.GONE);
			}
			if(mChargeView != null) {
				mChargeView.refreshBatteryState(mBatteryState);
				mChargeView.refreshBatteryLevel(mBatteryLevel);
			}
			if(sIsFullScreen) {
				mContentView.setFullscreen();
				mMissPhoneView.setFullscreen();
				mUnreadSmsView.setFullscreen();
				mChargeView.setFullscreen();
			}
			
		}
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.bg);
		mContext = context;
		
		mDm = new DisplayMetrics();
		mDm = mContext.getResources().getDisplayMetrics();
		
		// The screen size goes into Global before any child is built, because the children's
		// constructors compute positions from it; for example, MissPhone's left margin is width /
		// 24 * 15.
		mWidth = mDm.widthPixels;
		mHeight = mDm.heightPixels;
		Global.sScreenWidth = mWidth;
		Global.sScreenHeight = mHeight;
		Global.setScale(mContext);
		
		addContentView();
		addLockView();

	}
	
	/**
	 * Children are added in drawing order, so the rain layer added last here draws over the
	 * badges; addLockView then puts the slider and bubbles above everything.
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
	 * 添加解锁滑块
	 */
	private void addLockView() {
		
		mUnlockView = new ImageView(mContext);
		mUnlockView.setImageResource(R.drawable.car);
		// The slider is 200 by 133 dp, pinned to the bottom with 100 dp (half its width) past the
		// left edge and a bottom margin of one sixteenth of the screen height; dragging adds its
		// distance to that left margin.
		mUnlockViewParams = new LayoutParams(Global.dip2px(200), Global.dip2px(133));
		mUnlockViewParams.gravity = Gravity.BOTTOM;
		mUnlockViewParams.leftMargin = -Global.dip2px(100);
		mUnlockViewParams.bottomMargin = Global.sScreenHeight / 16;
		mUnlockView.setLayoutParams(mUnlockViewParams);
		mUnlockView.setOnTouchListener(mOnTouchListener);
		addView(mUnlockView);
		
		mBubbleView1 = new ImageView(mContext);
		mBubbleView1.setBackgroundResource(R.drawable.bubble_1);
		// Both bubble overlays share one full-screen params object and start hidden; onTouchEvent
		// shows at most one at a time.
		LayoutParams bubbleParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		bubbleParams.gravity = Gravity.LEFT | Gravity.TOP;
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
	 * Returns false so the slider does not consume the down event and it reaches RootView's
	 * onTouchEvent, which records the start point; the flag marks that this gesture began on the
	 * slider.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (view == mUnlockView) {
					mIsTouchStart = true;
				}
			}
			return false;
		}
	};
	
	/**
	 * Returns true for every event so the later move and up events of the gesture keep arriving
	 * here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			mInitialX = event.getX();
			mDistanceY = 0;
			mDistanceX = 0;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mIsTouchStart) {
				mCurrentY = event.getY();
				mCurrentX = event.getX();			
				mDistanceY = (int) (mCurrentY - mInitialY);
				mDistanceX = (int) (mCurrentX - mInitialX);
				// Only rightward drags move the slider. On a 480-wide screen, 121 to 239 px shows
				// bubble 1 and car_1, and 320 px or more shows bubble 2 and car_2; up to 120 px or
				// 240 to 319 px hides both bubbles, restores car and re-arms mIsAnimStart.
				if (mDistanceX > 0) {
					unlockQuake();
					if (mDistanceX > Global.sScreenWidth / 4
							&& mDistanceX < Global.sScreenWidth / 2) {
						// Each bubble plays once per entry into its zone. The flag is re-armed
						// only in the neutral ranges, so a jump from the first zone straight into
						// the second, with no move event between, changes nothing.
						if (mIsAnimStart) {
							mIsAnimStart = false;
							mBubbleView1.setVisibility(View.VISIBLE);
							mBubbleView2.setVisibility(View.GONE);
							bubbleAnimation(mBubbleView1);
							mUnlockView.setImageResource(R.drawable.car_1);
						}

					} else if (mDistanceX >= Global.sScreenWidth / 3 * 2) {
						if (mIsAnimStart) {
							mIsAnimStart = false;
							mBubbleView1.setVisibility(View.GONE);
							mBubbleView2.setVisibility(View.VISIBLE);
							bubbleAnimation2(mBubbleView2);
							mUnlockView.setImageResource(R.drawable.car_2);
						}
					} else {
						mIsAnimStart = true;
						mBubbleView1.setVisibility(View.GONE);
						mBubbleView2.setVisibility(View.GONE);
						mUnlockView.setImageResource(R.drawable.car);
					}
					// The margin follows the finger: the rest position is -100 dp, so a 150 px
					// drag gives -100 dp + 150 px.
					mUnlockViewParams.leftMargin = -Global.dip2px(100) + mDistanceX;
					mUnlockView.setLayoutParams(mUnlockViewParams);
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mIsTouchStart) {
				// A release at two thirds or more (320 px on a 480-wide screen) unlocks; anything
				// less springs back and hides the bubbles.
				if(mDistanceX >= Global.sScreenWidth / 3 * 2) {
					unlockAnimation();
				} else {
					springbackAnimation();
					mBubbleView1.setVisibility(View.GONE);
					mBubbleView2.setVisibility(View.GONE);
				}
				mIsTouchStart = false;
			}
		}
		return true;
	}
	
	/**
	 * 解锁震动
	 */
	private void unlockQuake() {
		// Uses a strict comparison while the release check uses >=, so a drag that ends exactly at
		// two thirds unlocks without vibrating.
		if(mDistanceX > Global.sScreenWidth / 3 * 2) {
			mFlag++;
			if (mFlag == 1) {
				if (sIsquake) {
					AppUtil.getvibrator(mContext);
				} 				
			}
		} else {
			mFlag = 0;
		}
	}
	
	/**
	 * 解锁泡泡动画
	 * 
	 * @param imageView
	 */
	private void bubbleAnimation(ImageView imageView) {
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
		// Bubble 1 drifts 30 px down while it fades out over 500 ms; the end callback hides both
		// bubbles, whichever one ran.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 30);
		ta.setDuration(500);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(500);
		as.addAnimation(ta);
		as.addAnimation(aa);
		imageView.setAnimation(null);
		imageView.startAnimation(as);
	}
	
	/**
	 * 解锁泡泡动画
	 * 
	 * @param imageView
	 */
	private void bubbleAnimation2(ImageView imageView) {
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
		// Bubble 2 moves only 10 px and fades over a slower 1000 ms.
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 10);
		ta.setDuration(1000);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(1000);
		as.addAnimation(ta);
		as.addAnimation(aa);
		imageView.setAnimation(null);
		imageView.startAnimation(as);
	}
	
	/**
	 * 解锁动画
	 */
	private void unlockAnimation() {
		// Slides the slider a further two thirds of the width to the right and keeps it there
		// through fill-after; the unlock intent goes out only when this 500 ms slide ends.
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
		
		// One fade instance is shared by the three content views so they fade together and stay
		// hidden; the charge and rain views are not faded. onResume clears these animations on a
		// later resume.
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
	 * 滑块回弹
	 */
	private void springbackAnimation() {
		// Translates back by the offset the margin still holds (the last rightward drag). The end
		// callback then clears the animation and resets the margin, so the slider ends at its
		// resting place.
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
				 mUnlockViewParams.leftMargin = - Global.dip2px(100);
				 mUnlockView.setLayoutParams(mUnlockViewParams);
			}
		});
		mUnlockView.setImageResource(R.drawable.car);
		mUnlockView.setAnimation(null);
		mUnlockView.startAnimation(ta);
	}
	
	/**
	 * 监听器
	 * 
	 * @param data
	 */
	public void onMonitor(Bundle data) {
		// Applies one update: type chooses which stored value param replaces and which child is
		// refreshed; any other type only leads to the invalidate.
		if (data != null) {
			Message msg = new Message();
			String type = data.getString("type");
			int param = data.getInt("param");
			msg.arg1 = param;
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
	 * 生命周期函数OnResume()
	 */
	public void onResume() {
		mContentView.updateAlarmInfo();
		mMissPhoneView.refreshMissPhone(mCall);
		mUnreadSmsView.refreshUnreadSms(mSMS);
		// The flag is set before the rain thread starts, because its loop exits at once while the
		// flag is false.
		Global.sIsRunning = true;
		
		if(mRainView != null) {
			mRainView.startThread();
		}
		if(mChargeView != null) {
			mChargeView.onResume();
		}
			
		// Undoes the kept unlock slide and fades, then returns the slider to its rest margin and
		// image.
		if (!mIsFirstStart) {
			mContentView.clearAnimation();
			mMissPhoneView.clearAnimation();
			mUnreadSmsView.clearAnimation();
			mUnlockView.clearAnimation();
			mUnlockViewParams.leftMargin = - Global.dip2px(100);
			mUnlockView.setImageResource(R.drawable.car);
			mUnlockView.setLayoutParams(mUnlockViewParams);
		}
		mIsFirstStart = false;
	}
	
	public void onPause() {
		// Clearing the flag stops drawing; stopThread ends the rain thread loop.
		Global.sIsRunning = false;
		if(mRainView != null) {
			mRainView.stopThread();
		}
		if(mChargeView != null) {
			mChargeView.onPause();
		}
	}
	
	public void onStop() {}
	
	/**
	 * 销毁资源
	 */
	public void onDestroy() {
		// Children release their own resources first, then their references are dropped; the views
		// stay attached to this layout.
		if (mContentView != null) {
			mContentView.onDestroy();
		}
		if (mUnlockView != null) {
			mUnlockView = null;
		}
		if (mBubbleView1 != null) {
			mBubbleView1 = null;
		}
		if (mBubbleView2 != null) {
			mBubbleView2 = null;
		}
		if (mRainView != null) {
			mRainView.onDestroy();
			mRainView = null;
		}
		if (mChargeView != null) {
			mChargeView.onDestroy();
			mChargeView = null;
		}
		if (mMissPhoneView != null) {
			mMissPhoneView.onDestroy();
			mMissPhoneView = null;
		}
		if (mUnreadSmsView != null) {
			mUnreadSmsView.onDestroy();
			mUnreadSmsView = null;
		}
		if (mRainView != null) {
			mRainView.onDestroy();
			mRainView = null;
		}
	}
}
