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
 * Unread SMS badge, placed one row below the missed-call badge.
 */
public class UnreadSms extends FrameLayout {

	private int mSms = 0;
	private ImageView mUnreadSmsView = null;
	private TextView mUnreadSmsText = null;

	private LayoutParams mSmsViewParam = null;
	private LayoutParams mSmsTextParam = null;

	public UnreadSms(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mUnreadSmsView = new ImageView(context);
		mUnreadSmsView.setImageResource(R.drawable.unread_sms);
		mSmsViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mSmsViewParam.gravity = Gravity.LEFT | Gravity.TOP;
		mSmsViewParam.leftMargin = Global.sScreenWidth / 24 * 15 + Global.dip2px(35);
		mSmsViewParam.topMargin = topMargin(45);
		mUnreadSmsView.setLayoutParams(mSmsViewParam);
		addView(mUnreadSmsView);
		mUnreadSmsView.setVisibility(View.GONE);

		mUnreadSmsText = new TextView(context);
		mSmsTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mSmsTextParam.gravity = Gravity.LEFT | Gravity.TOP;
		mSmsTextParam.leftMargin = Global.sScreenWidth / 24 * 15 + Global.dip2px(50);
		mSmsTextParam.topMargin = topMargin(43);
		mUnreadSmsText.setLayoutParams(mSmsTextParam);
		mUnreadSmsText.setTextSize(12);
		mUnreadSmsText.setTextColor(getResources().getColor(R.color.text_color));
		addView(mUnreadSmsText);
		mUnreadSmsText.setVisibility(View.GONE);
	}

	/**
	 * As in MissPhone: only the 1024x768 screen keeps the full top margin, other sizes are raised
	 * by half the status bar.
	 */
	private int topMargin(int dip) {
		int top = Global.sScreenHeight / 80 * 37 + Global.dip2px(dip);
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			return top;
		}
		return top - Global.statusBarHeight / 2;
	}

	/**
	 * Moves both views down by half the status bar from their init place.
	 */
	public void setFullscreen() {
		mSmsViewParam.topMargin = topMargin(45) + Global.statusBarHeight / 2;
		mUnreadSmsView.setLayoutParams(mSmsViewParam);
		mSmsTextParam.topMargin = topMargin(43) + Global.statusBarHeight / 2;
		mUnreadSmsText.setLayoutParams(mSmsTextParam);
	}

	/**
	 * Shows the unread SMS count; like refreshMissPhone, a zero count hides it.
	 */
	public void refreshUnreadSms(int sms) {
		mSms = sms;
		if (mSms != 0) {
			mUnreadSmsView.setVisibility(View.VISIBLE);
			mUnreadSmsText.setVisibility(View.VISIBLE);
			mUnreadSmsText.setText(mSms + "");
		} else {
			mUnreadSmsView.setVisibility(View.GONE);
			mUnreadSmsText.setVisibility(View.GONE);
		}
	}

	public void onDestroy() {
		mUnreadSmsView = null;
		mUnreadSmsText = null;
	}
}
