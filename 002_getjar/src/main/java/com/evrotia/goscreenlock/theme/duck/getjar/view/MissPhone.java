/*
 * Shows a missed-call icon and count in the clock block's coordinate scheme, 35 dp and 50 dp right
 * of the anchor at 15/24 of the screen width. Both children are created hidden; refreshMissPhone
 * toggles them, and setFullscreen shifts them vertically the same way the clock block does.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.R;

/**
 * Missed-call badge to the right of the shared anchor. The icon and count are shown only while
 * refreshMissPhone has a non-zero count.
 */
public class MissPhone extends FrameLayout {

	/**
	 * Last count passed to refreshMissPhone; it is only used to decide visibility and the text.
	 */
	private int mCall = 0;
	private ImageView mMissPhoneView = null;
	private TextView mMissPhoneText = null;
	private FrameLayout.LayoutParams mMissViewParam = null;
	private FrameLayout.LayoutParams mMissTextParam = null;

	public MissPhone(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mMissPhoneView = new ImageView(context);
		mMissPhoneView.setImageResource(R.drawable.miss_phone);
		mMissViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mMissViewParam.gravity = Gravity.LEFT | Gravity.TOP;
		// With a 480-pixel width the icon's left edge is 300 pixels plus 35 dp, and the text's is
		// 300 plus 50 dp.
		mMissViewParam.leftMargin = (Global.sScreenWidth / 24) * 15 + Global.dip2px(35);
		// As in the clock block, only the exact 1024 by 768 screen keeps the full top value;
		// elsewhere half the status bar height is subtracted.
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mMissViewParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(25);
		} else {
			mMissViewParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(25) - Global.statusBarHeight / 2;
		}
		mMissPhoneView.setLayoutParams(mMissViewParam);
		addView(mMissPhoneView);
		// Hidden until refreshMissPhone receives a non-zero count.
		mMissPhoneView.setVisibility(View.GONE);

		mMissPhoneText = new TextView(context);
		mMissTextParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mMissTextParam.gravity = Gravity.LEFT | Gravity.TOP;
		mMissTextParam.leftMargin = (Global.sScreenWidth / 24) * 15 + Global.dip2px(50);
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mMissTextParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23);
		} else {
			mMissTextParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23) - Global.statusBarHeight / 2;
		}
		mMissPhoneText.setLayoutParams(mMissTextParam);
		mMissPhoneText.setTextSize(12);
		mMissPhoneText.setTextColor(getResources().getColor(R.color.text_color));
		addView(mMissPhoneText);
		mMissPhoneText.setVisibility(View.GONE);
	}

	/**
	 * Recomputes only top margins from the screen size, so repeated calls give the same result; on
	 * 1024 by 768 it adds half the status bar and elsewhere drops the earlier subtraction.
	 */
	public void setFullscreen() {
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mMissViewParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(25) + Global.statusBarHeight / 2;
		} else {
			mMissViewParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(25);
		}
		mMissPhoneView.setLayoutParams(mMissViewParam);

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mMissTextParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23) + Global.statusBarHeight / 2;
		} else {
			mMissTextParam.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23);
		}
		mMissPhoneText.setLayoutParams(mMissTextParam);
	}

	/**
	 * Any non-zero count, negative included, shows the badge with the number as text, for example
	 * 3 shows "3". The children must still exist, so this must not run after onDestroy.
	 */
	public void refreshMissPhone(int call) {
		this.mCall = call;
		// A zero count hides the badge again.
		if (this.mCall != 0) {
			mMissPhoneView.setVisibility(View.VISIBLE);
			mMissPhoneText.setVisibility(View.VISIBLE);
			mMissPhoneText.setText(this.mCall + "");
		} else {
			mMissPhoneView.setVisibility(View.GONE);
			mMissPhoneText.setVisibility(View.GONE);
		}
	}

	public void onResume() {

	}

	/**
	 * Drops the child references only; the children stay attached to this layout.
	 */
	public void onDestroy() {
		if (mMissPhoneView != null) {
			mMissPhoneView = null;
		}
		if (mMissPhoneText != null) {
			mMissPhoneText = null;
		}
	}
}
