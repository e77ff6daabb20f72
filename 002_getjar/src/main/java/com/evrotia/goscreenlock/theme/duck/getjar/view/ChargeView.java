/*
 * Draws a battery indicator from three stacked images at one position (a frame box, a level
 * picture and a looping charging animation) plus a percentage label. Callers push the state
 * through refreshBatteryState and the level through refreshBatteryLevel. State 1 shows the
 * animation, and any other state shows the level picture. onPause and onResume stop and restart
 * the animation, and onPreDraw sets the animated view's visibility on the first draw. After
 * onDestroy recycles the frames and nulls the view fields, no other method may be called.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.R;

import java.util.ArrayList;

public class ChargeView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener{

	private Context mContext;
	private ImageView mBatteryView = null;
	private ImageView mChargeBox = null;
	private ImageView mChargeView = null;
	private TextView mChargeText = null;
	private AnimationDrawable mBatteryDrawable;
	private LayoutParams mChargeLayoutParams = null;
	private LayoutParams mChargeTextParam = null; 
	private int mBattryState = 0;
	private int mBattryLevel = 0;
	private boolean mFirstTime = true;
	private ArrayList<Drawable> mBatteryDrawables = new ArrayList<Drawable>();
	
	public ChargeView(Context context) {
		super(context);
		mContext = context;
		initBattery();
		initText();
	}

	private void initBattery()
	{
		// Sizes are integer fractions of the screen, with the division done first. For example, a
		// 720x1280 screen gives 720/16*5 = 225 by 1280/80*3 = 48 pixels.
		mChargeLayoutParams = new LayoutParams(Global.sScreenWidth
				/ 16 * 5, Global.sScreenHeight / 80 * 3);
		mChargeLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mChargeLayoutParams.leftMargin = Global.sScreenWidth / 32
				* 15 - Global.dip2px(5);
		// The top sits at five eighths of the screen height, raised by two thirds of the status
		// bar height; setFullscreen removes that raise.
		mChargeLayoutParams.topMargin = (Global.sScreenHeight
				/ 8 * 5) - (Global.statusBarHeight
				/ 3 * 2);

		// The box, the level picture and the animation all share mChargeLayoutParams, so changing
		// its margins moves all three.
		mChargeBox = new ImageView(mContext);
		mChargeBox.setScaleType(ScaleType.FIT_XY);
		mChargeBox.setImageResource(R.drawable.charge);
		mChargeBox.setLayoutParams(mChargeLayoutParams);
		addView(mChargeBox);

		mChargeView = new ImageView(mContext);
		mChargeView.setScaleType(ScaleType.FIT_XY);
		mChargeView.setLayoutParams(mChargeLayoutParams);
		addView(mChargeView);
		mChargeView.setVisibility(View.GONE);

		mBatteryView = new ImageView(mContext);
		// Frames charge_1 to charge_5 loop with 400 ms per frame. A frame that failed to load is
		// simply left out of the animation.
		AnimationManager.get(mContext, mBatteryDrawables, "charge_", 5);
		mBatteryView.setLayoutParams(mChargeLayoutParams);
		mBatteryDrawable = new AnimationDrawable();
		mBatteryDrawable.setOneShot(false);
		mBatteryView.setBackgroundDrawable(mBatteryDrawable);
		AnimationManager.add(mBatteryDrawables, mBatteryDrawable, 400);
		mBatteryView.getViewTreeObserver().addOnPreDrawListener(this);
		addView(mBatteryView);
		mBatteryView.setVisibility(View.GONE);

	}
	
	public void initText()
	{
		mChargeText = new TextView(mContext);
		mChargeTextParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mChargeTextParam.gravity = Gravity.LEFT | Gravity.TOP;
		mChargeTextParam.leftMargin = Global.sScreenWidth
		/ 32 * 25 - Global.dip2px(6);
		mChargeTextParam.topMargin = Global.sScreenHeight
				/ 8 * 5 + Global.dip2px(1) - (Global.statusBarHeight
						/ 3 * 2);
		mChargeText.setLayoutParams(mChargeTextParam);
		mChargeText.setTextColor(getResources().getColor(R.color.text_color));
		mChargeText.setTextSize(11);
		addView(mChargeText);

	}
	
	public void setFullscreen(){
		mChargeLayoutParams.topMargin = Global.sScreenHeight
				/ 8 * 5;
		mChargeBox.setLayoutParams(mChargeLayoutParams);
		mBatteryView.setLayoutParams(mChargeLayoutParams);
		mChargeTextParam.topMargin = Global.sScreenHeight
				/ 8 * 5 + Global.dip2px(1);
		mChargeText.setLayoutParams(mChargeTextParam);
	}
	
	public void refreshBatteryState(int state)
	{
		mBattryState = state;
		// state 1: charging, show the animated battery
		if (mBattryState == 1)
		{
			mBatteryView.setVisibility(View.VISIBLE);
			mChargeView.setVisibility(View.GONE);
			// start runs on every state-1 update, including repeated ones.
			mBatteryDrawable.start();
		} else
		{
			mBatteryView.setVisibility(View.GONE);
			mChargeView.setVisibility(View.VISIBLE);
		}

	}
	
	public void refreshBatteryLevel(int level)
	{
		mBattryLevel = level;
		mChargeText.setText(mBattryLevel + "%");
		// Levels map to five pictures in steps of 20, so 55 picks charge_3. Any level at or below
		// 20, including a negative one, picks charge_1, and a level above 100 keeps the previous
		// picture.
		if (mBattryLevel <= 20)
			mChargeView.setImageResource(R.drawable.charge_1);
		else if (mBattryLevel > 20 && mBattryLevel <= 40)
			mChargeView.setImageResource(R.drawable.charge_2);
		else if (mBattryLevel > 40 && mBattryLevel <= 60)
			mChargeView.setImageResource(R.drawable.charge_3);
		else if (mBattryLevel > 60 && mBattryLevel <= 80)
			mChargeView.setImageResource(R.drawable.charge_4);
		else if (mBattryLevel > 80 && mBattryLevel <= 100)
			mChargeView.setImageResource(R.drawable.charge_5);

		// mBattryState starts at 0, so a level update that arrives before any state update makes
		// the level picture visible.
		if (mBattryState != 1)
			mChargeView.setVisibility(View.VISIBLE);

	}
	
	public void onResume(){
		// The restart is skipped until the first draw has happened, because onPreDraw sets
		// visibility on that first pass.
		if ((!mFirstTime) && (mBattryState == 1))
		{
			mBatteryView.setVisibility(View.VISIBLE);
			mBatteryDrawable.start();
		}
	}

	public void onPause(){
		mBatteryView.setVisibility(View.GONE);
		if(mBatteryDrawable.isRunning()){
			mBatteryDrawable.stop();
		}
	}
	
	public void onDestroy(){
		// Frames are recycled before the view fields are nulled, and later calls to refresh or
		// lifecycle methods would dereference those null fields.
		AnimationManager.cleanup(mBatteryDrawables);
		if (mBatteryView != null)
		{
			mBatteryView = null;
		}
		if (mChargeBox != null)
		{
			mChargeBox = null;
		}
		if (mChargeView != null)
		{
			mChargeView = null;
		}
		if (mChargeText != null)
		{
			mChargeText = null;
		}
	}

	@Override
	public boolean onPreDraw() {
		// Only the first pre-draw pass changes visibility. Returning true lets every draw go
		// ahead, because the listener is never removed.
		if (mFirstTime)
		{
			if (mBattryState == 1)
			{
				mBatteryView.setVisibility(View.VISIBLE);
			} else
			{
				mBatteryView.setVisibility(View.GONE);
			}
			mFirstTime = false;
		}
		return true;
	}
}
