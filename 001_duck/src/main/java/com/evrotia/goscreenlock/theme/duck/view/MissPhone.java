/*
 * Shows a missed-call badge: an icon with a white count label over it, placed at fixed offsets
 * derived from the screen size in Global and hidden until a non-zero count arrives. init builds
 * both views with top-left gravity and computes their margins. setFullscreen later recomputes only
 * the top margins, and refreshMissPhone switches visibility and sets the text. Global's screen
 * size, dp scale and status bar height must be set before construction and before setFullscreen,
 * because every margin reads them.
 */
package com.evrotia.goscreenlock.theme.duck.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.R;

/**
 * 未接来电
 * 
 */
public class MissPhone extends FrameLayout {
	
	/**
	 * Last count passed to refreshMissPhone; zero means neither view is shown.
	 */
	private int mCall = 0;
	private ImageView mMissPhoneView = null;
	private TextView mMissPhoneText = null;

	/**
	 * Layout params are kept as fields so setFullscreen can change their top margins in place and
	 * apply them again.
	 */
	private LayoutParams mMissViewParam = null;
	private LayoutParams mMissTextParam = null;
	
	public MissPhone(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		
		mMissPhoneView = new ImageView(context);
		mMissPhoneView.setImageResource(R.drawable.miss_phone);
		mMissViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMissViewParam.gravity = Gravity.LEFT | Gravity.TOP;
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			// Integer division runs before the multiply: a 480-wide screen gives 480 / 24 * 15 =
			// 300, plus 35 dp. On exactly 768x1024 the half status bar height is not subtracted;
			// on other sizes it is, which lifts the icon.
			mMissViewParam.leftMargin = Global.sScreenWidth / 24 * 15 + Global.dip2px(35);
			mMissViewParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(25));
		} else {
			mMissViewParam.leftMargin = Global.sScreenWidth / 24 * 15 + Global.dip2px(35);
			mMissViewParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(25))
					- Global.statusBarHeight / 2;
		}
		mMissPhoneView.setLayoutParams(mMissViewParam);
		addView(mMissPhoneView);
		// Both views start hidden; refreshMissPhone shows them for a non-zero count.
		mMissPhoneView.setVisibility(View.GONE);
		
		mMissPhoneText = new TextView(context);
		mMissTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMissTextParam.gravity = Gravity.LEFT | Gravity.TOP;
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			// The label sits 15 dp right of and 2 dp above the icon's offsets (50 against 35, 23
			// against 25), so the count lands on the icon.
			mMissTextParam.leftMargin = Global.sScreenWidth / 24 * 15 + Global.dip2px(50);
			mMissTextParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(23));
		} else {
			mMissTextParam.leftMargin = Global.sScreenWidth / 24 * 15 + Global.dip2px(50);
			mMissTextParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(23))
					- Global.statusBarHeight / 2;
		}
		mMissPhoneText.setLayoutParams(mMissTextParam);
		mMissPhoneText.setTextSize(12);
		mMissPhoneText.setTextColor(Color.WHITE);
		addView(mMissPhoneText);
		mMissPhoneText.setVisibility(View.GONE);
	}
	
	/**
	 * Recomputes the top margins for a layout without a status bar. The general case drops the
	 * half-status-bar lift that init applied; the 768x1024 case adds half the status bar below the
	 * init position. Left margins keep their init values.
	 */
	public void setFullscreen() {
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mMissViewParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(25) + 
					Global.statusBarHeight / 2);
		} else {
			mMissViewParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(25));
		}
		mMissPhoneView.setLayoutParams(mMissViewParam);
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mMissTextParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(23) + 
					Global.statusBarHeight / 2);
		} else {
			mMissTextParam.topMargin = (Global.sScreenHeight / 80 * 37 + Global.dip2px(23));
		}
		mMissPhoneText.setLayoutParams(mMissTextParam);
	}
	
	/**
	 * 刷新未接来电
	 */
	public void refreshMissPhone(int call) {
		mCall = call;
		// A zero count hides the badge again.
		if (mCall != 0) {
			mMissPhoneView.setVisibility(View.VISIBLE);
			mMissPhoneText.setVisibility(View.VISIBLE);
			// String concatenation turns the count into text, so 3 shows as "3"; any non-zero
			// value, negative included, is shown as is.
			mMissPhoneText.setText(mCall + "");
		} else {
			mMissPhoneView.setVisibility(View.GONE);
			mMissPhoneText.setVisibility(View.GONE);
		}
	}
	
	public void onResume() {
		
	}
	
	/**
	 * 销毁资源
	 */
	public void onDestroy() {
		// Only the references are dropped; both child views stay attached to this layout.
		if(mMissPhoneView != null) {
			mMissPhoneView = null;
		}
		if(mMissPhoneText != null) {
			mMissPhoneText = null;
		}
	}
}
