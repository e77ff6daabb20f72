/*
 * Draws the battery indicator on the lock screen: a static box image, a level image picked from
 * the percentage, a looping charging animation and a percentage label. refreshBatteryState chooses
 * between the animation (state 1) and the level image, and refreshBatteryLevel updates the label
 * and the image. onPause stops the animation and onResume restarts it, but onResume acts only
 * after the first pre-draw pass has cleared mFirstTime. onDestroy recycles the animation frames
 * and drops the child references.
 */
package com.evrotia.goscreenlock.theme.duck.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.R;

import java.util.ArrayList;

public class ChargeView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
	private ImageView mBatteryView = null;
	private ImageView mChargeBox = null;
	private ImageView mChargeView = null;
	private TextView mChargeText = null;


	/**
	 * The box, the level image and the animation all share this one params object, so changing its
	 * margins moves all three together.
	 */
	private FrameLayout.LayoutParams mChargeLayoutParams = null;
	private FrameLayout.LayoutParams mChargeTextParam = null;

	/**
	 * Holds the frames in mBatteryDrawables, which keeps them until onDestroy recycles them.
	 */
	private AnimationDrawable mBatteryDrawable;
	private int mBattryState = 0;
    private int mBattryLevel = 0;
	/**
	 * Stays true until the first onPreDraw, which sets the animation's starting visibility.
	 */
	private boolean mFirstTime = true;
	
	private ArrayList<Drawable> mBatteryDrawables = new ArrayList<Drawable>();
	private Context mContext;

	public ChargeView(Context context) {
		super(context);

		mContext = context;

		initBattery();
		initText();
	}

	private void initBattery() {
		// The integer divisions happen before the multiplications. On a 720x1280 screen the size
		// is 720/16*5 = 225 by 1280/80*3 = 48, and the left margin is 720/32 = 22 (truncated),
		// times 15 = 330, minus 5dp.
		mChargeLayoutParams = new FrameLayout.LayoutParams(Global.sScreenWidth / 16 * 5,Global.sScreenHeight/80*3);
		mChargeLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mChargeLayoutParams.leftMargin = Global.sScreenWidth / 32*15 - Global.dip2px(5);
		// Lifts the view by two thirds of the status bar height. With a 1280 screen and a 50px bar
		// this gives 800 - 32 = 768.
		mChargeLayoutParams.topMargin = Global.sScreenHeight / 8 * 5
				- Global.statusBarHeight / 3 * 2;

		mChargeBox=new ImageView(mContext);
		mChargeBox.setScaleType(ScaleType.FIT_XY);
		mChargeBox.setImageResource(R.drawable.charge);
		mChargeBox.setLayoutParams(mChargeLayoutParams);
		// Children are added in order: box, level image, animation, then label. Views added later
		// draw on top of earlier ones.
		addView(mChargeBox);
		
		mChargeView=new ImageView(mContext);
		mChargeView.setScaleType(ScaleType.FIT_XY);
		mChargeView.setLayoutParams(mChargeLayoutParams);
		addView(mChargeView);
		mChargeView.setVisibility(View.GONE);
		
		mBatteryView = new ImageView(mContext);
		AnimationManager.get(mContext, mBatteryDrawables, "charge_", 5);
		mBatteryView.setLayoutParams(mChargeLayoutParams);
		mBatteryDrawable = new AnimationDrawable();
		mBatteryDrawable.setOneShot(false);
		// Five frames at 400 ms each, with looping on, give a two-second cycle.
		mBatteryView.setBackgroundDrawable(mBatteryDrawable);

		// 添加数据到动画
		AnimationManager.add(mBatteryDrawables, mBatteryDrawable, 400);
		// This listener is never removed, so onPreDraw runs before every draw of this view, but it
		// acts only the first time.
		mBatteryView.getViewTreeObserver().addOnPreDrawListener(this);
		addView(mBatteryView);
		mBatteryView.setVisibility(View.GONE);
	}

	
	public void initText(){
		mChargeText=new TextView(mContext);
		
		mChargeTextParam=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mChargeTextParam.gravity=Gravity.LEFT | Gravity.TOP;
		mChargeTextParam.leftMargin=Global.sScreenWidth / 32*25 - Global.dip2px(10);
		mChargeTextParam.topMargin=Global.sScreenHeight / 8 * 5 + Global.dip2px(1)-Global.statusBarHeight / 3 * 2;
		mChargeText.setLayoutParams(mChargeTextParam);
		mChargeText.setTextColor(0xfffbf19a);
		mChargeText.setTextSize(11);
		addView(mChargeText);
	}
	
	/**
	 * Drops the status bar offset so the battery and its label sit at exactly 5/8 of the screen
	 * height.
	 */
	public void setFullscreen() {
		mChargeLayoutParams.topMargin = Global.sScreenHeight / 8 * 5;
		mChargeBox.setLayoutParams(mChargeLayoutParams);
		mBatteryView.setLayoutParams(mChargeLayoutParams);
		mChargeTextParam.topMargin=Global.sScreenHeight / 8 * 5 + Global.dip2px(1);
		mChargeText.setLayoutParams(mChargeTextParam);
	}

	public void refreshBatteryState(int batteryState) {
		mBattryState = batteryState;

		// In state 1 the animation replaces the level image. Any other value shows the level
		// image.
		if (mBattryState == 1) {
			mBatteryView.setVisibility(View.VISIBLE);
			mChargeView.setVisibility(View.GONE);
			mBatteryDrawable.start();
		} else {
			mBatteryView.setVisibility(View.GONE);
			mChargeView.setVisibility(View.VISIBLE);
		}
	}

	public void refreshBatteryLevel(int batteryLevel) {
		mBattryLevel = batteryLevel;
		mChargeText.setText(mBattryLevel+"%");
		
		// Each band's upper bound is inclusive: 20 or below (negatives too) gives charge_1, and 55
		// gives charge_3. A level above 100 matches no band and keeps the previous image.
		if(mBattryLevel<=20){
			mChargeView.setImageResource(R.drawable.charge_1);
		}else if(mBattryLevel>20&&mBattryLevel<=40){
			mChargeView.setImageResource(R.drawable.charge_2);
		}else if(mBattryLevel>40&&mBattryLevel<=60){
			mChargeView.setImageResource(R.drawable.charge_3);
		}else if(mBattryLevel>60&&mBattryLevel<=80){
			mChargeView.setImageResource(R.drawable.charge_4);
		}else if(mBattryLevel>80&&mBattryLevel<=100){
			mChargeView.setImageResource(R.drawable.charge_5);
		}
		// Keeps the level image hidden while the charging animation is showing.
		if(mBattryState!=1){
			mChargeView.setVisibility(View.VISIBLE);
		 }

	}
	

	public void onResume() {
		if (!mFirstTime && mBattryState == 1) {
			mBatteryView.setVisibility(View.VISIBLE);
			mBatteryDrawable.start();
		}
	}

	public void onPause() {
		mBatteryView.setVisibility(View.GONE);
		if(mBatteryDrawable.isRunning()){
			mBatteryDrawable.stop();
		}
	}

	public void onDestroy() {
		AnimationManager.cleanup(mBatteryDrawables);
		
		if(mBatteryView!=null){
			mBatteryView=null;
		}
		
		if(mChargeBox!=null){
			mChargeBox=null;
		}
		
		if(mChargeView!=null){
			mChargeView=null;
		}
		
		if(mChargeText!=null){
			mChargeText=null;
		}
	}

	@Override
	public boolean onPreDraw() {
		if (mFirstTime) {
			if (mBattryState == 1) {
				mBatteryView.setVisibility(View.VISIBLE);
			} else {
				mBatteryView.setVisibility(View.GONE);
			}
			mFirstTime = false;
		}

		return true;
	}


}
