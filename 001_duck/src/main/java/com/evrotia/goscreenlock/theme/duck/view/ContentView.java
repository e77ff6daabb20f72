/*
 * Shows the lock screen's clock, next-alarm icon and time, date and weekday, each placed from the
 * screen size and status bar height. The constructor registers a minute-tick receiver that posts
 * updateDateTime to a handler. onDestroy unregisters it and drops the child views. Alarm text
 * comes from the system setting for the next formatted alarm, and updateAlarmInfo switches the
 * alarm views on or off and sets their text. setFullscreen moves every element down by half the
 * status bar height.
 */
package com.evrotia.goscreenlock.theme.duck.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.duck.Global;
import com.evrotia.goscreenlock.theme.duck.R;
import com.evrotia.goscreenlock.theme.duck.TimeView;

public class ContentView extends FrameLayout {
	private Context mContext = null;

	private TimeView mTimeHourView = null;
	private TextView mDateView = null;
	private TextView mWeekView = null;
	private ImageView mAlarmView = null;
	private TextView mAlarmText = null;

	private FrameLayout.LayoutParams mHourParams = null;
	private FrameLayout.LayoutParams mDateParams = null;
	private FrameLayout.LayoutParams mWeekpParams = null;
	private FrameLayout.LayoutParams mAlarmViewParam = null;
	private FrameLayout.LayoutParams mAlarmTextParam = null;
	private int mTime24 = 0;
	/**
	 * Created on the constructing thread, so posted runnables run on that thread's looper.
	 */
	private final Handler mHandler = new Handler();

	private String mNextAlarm = null;
	/**
	 * Gates only the showing of alarm views in isAlarm. Hiding them ignores it.
	 */
	private boolean mIsDisplayDate = true;

	/**
	 * Localised weekday names, which checkWeek indexes from Sunday = 0 to Saturday = 6, so the
	 * array needs at least seven entries.
	 */
	private String[] mWeek;

	public ContentView(Context context) {
		super(context);
		mContext = context;
		mWeek = getResources().getStringArray(R.array.week);
		// The receiver is registered before the views exist. updateDateTime checks mTimeHourView
		// for null and does nothing until it is set.
		registerReceiver();
		initTimeView();
		initWeekView();
		initDateView();
	}

	/**
	 * 初始化时间和闹铃
	 */
	private void initTimeView() {
		// mTime24 is 0 here. The view's getTime24() value is then used as an index into
		// sStrTimeFormat to choose the time pattern.
		mTimeHourView = new TimeView(mContext, "time", mTime24);
		String timeFormat = TimeView.sStrTimeFormat[mTimeHourView
				.getTime24()];
		mTimeHourView.setTimeFormat(Constants.sAllFormat);
		mTimeHourView.setTime(Global.getDateTime(timeFormat, mContext));
		mHourParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mHourParams.gravity = Gravity.LEFT | Gravity.TOP;
		mHourParams.leftMargin = Global.sScreenWidth / 24 * 15
				- Global.dip2px(40);

		// The base line is screen height/80*37, so 1280 gives 16*37 = 592. Every screen except
		// exactly 1024x768 raises it by half the status bar height, so a 50px bar gives 567.
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mHourParams.topMargin = Global.sScreenHeight / 80 * 37;
		} else {
			mHourParams.topMargin = Global.sScreenHeight / 80 * 37
					- Global.statusBarHeight / 2;
		}

		mTimeHourView.setLayoutParams(mHourParams);
		addView(mTimeHourView);

		Log.i("CCM", "sScreenHeight:" + Global.sScreenHeight);
		Log.i("CCM", "sScreenWidth:" + Global.sScreenWidth);
		
		//闹铃
		mAlarmView = new ImageView(mContext);
		mAlarmView.setImageResource(R.drawable.alarm);
		mAlarmViewParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAlarmViewParam.gravity = Gravity.LEFT | Gravity.TOP;
		// On a 720-wide screen, 720/24*15 = 450 is the shared left anchor. Each element subtracts
		// its own dp offset from it.
		mAlarmViewParam.leftMargin = Global.sScreenWidth / 24 * 15
				- Global.dip2px(35);
		
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13);
		} else {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13)
					- Global.statusBarHeight / 2;
		}

		mAlarmView.setLayoutParams(mAlarmViewParam);
		addView(mAlarmView);
		
		//闹铃时间
		mAlarmText = new TextView(mContext);
		mAlarmTextParam = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAlarmTextParam.gravity = Gravity.LEFT | Gravity.TOP;
		mAlarmTextParam.leftMargin = Global.sScreenWidth / 24 * 15
				- Global.dip2px(17);
		
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15);
		} else {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15)
					- Global.statusBarHeight / 2;
		}

		mAlarmText.setLayoutParams(mAlarmTextParam);
		mAlarmText.setTextColor(0xffffffff);
		mAlarmText.setTextSize(12);
		mAlarmText.setText(getAlarm());
		addView(mAlarmText);
	}
	
	/**
	 * 初始化日期
	 */
	private void initDateView() {
		// The date sits 23dp below the base line and the weekday 37dp below it, so the weekday
		// shows under the date.
		mDateView = new TextView(mContext);
		mDateParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDateParams.gravity = Gravity.LEFT | Gravity.TOP;

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(23);
		} else {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(23) - Global.statusBarHeight / 2;
		}

		mDateParams.leftMargin = Global.sScreenWidth / 24 * 15
				- Global.dip2px(35);
		mDateView.setLayoutParams(mDateParams);
		mDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mDateView.setTextColor(0xffffffff);
		mDateView.setText(getDate());
		addView(mDateView);
	}

	/**
	 * 初始化星期
	 */
	private void initWeekView() {
		mWeekView = new TextView(mContext);
		mWeekpParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mWeekpParams.gravity = Gravity.LEFT | Gravity.TOP;

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(37);
		} else {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(37) - Global.statusBarHeight / 2;
		}
		
		mWeekpParams.leftMargin = Global.sScreenWidth / 24 * 15
				- Global.dip2px(35);
		mWeekView.setLayoutParams(mWeekpParams);
		mWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mWeekView.setTextColor(0xffffffff);

		mWeekView.setText(getWeek());
		addView(mWeekView);

	}
	
	/**
	 * In both branches each top margin ends up half the status bar height lower than the
	 * constructor placed it. Off 1024x768 that removes the subtraction, so 567 becomes 592. On
	 * 1024x768 half the bar height is added.
	 */
	public void setFullscreen() {
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mHourParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.statusBarHeight / 2;
		} else {
			mHourParams.topMargin = Global.sScreenHeight / 80 * 37;
		}
		mTimeHourView.setLayoutParams(mHourParams);
		
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13)
					+ Global.statusBarHeight / 2;
		} else {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13);
		}
		mAlarmView.setLayoutParams(mAlarmViewParam);
		
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15)
					+ Global.statusBarHeight / 2;
		} else {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15);
		}
		mAlarmText.setLayoutParams(mAlarmTextParam);
		
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(23) + Global.statusBarHeight / 2;
		} else {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(23);
		}
		mDateView.setLayoutParams(mDateParams);
		
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(37) + Global.statusBarHeight / 2;
		} else {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37
					+ Global.dip2px(37);
		}
		mWeekView.setLayoutParams(mWeekpParams);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The tick arrives once a minute. The update is posted so it runs on mHandler's
			// thread.
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				mHandler.post(new Runnable() {
					public void run() {
						updateDateTime();
					}
				});
			}
		}
	};

	/**
	 * The null check also makes a tick posted after onDestroy do nothing, because onDestroy clears
	 * mTimeHourView.
	 */
	private void updateDateTime() {
		if (mTimeHourView != null) {
			String timeFormat = TimeView.sStrTimeFormat[mTimeHourView
					.getTime24()];
			mTimeHourView.setTimeFormat(Constants.sAllFormat);
			mTimeHourView.setTime(Global.getDateTime(timeFormat, mContext));

			mDateView.setText(getDate());
			mWeekView.setText(getWeek());
		}
	}

	/**
	 * Re-reads RootView.sDateFormat, so a changed date format shows without waiting for the next
	 * tick.
	 */
	public void refreshDateFormat() {
		mDateView.setText(getDate());
		mDateView.invalidate();
	}

	private String getDate() {
		String dateFormat = checkDateFormat(RootView.sDateFormat);
		String date = Global.getDateTime(dateFormat, mContext);

		return date;
	}

	private String getWeek() {
		// The full weekday name is requested so checkWeek can match it against English names.
		String week = Global.getDateTime("EEEE", mContext);
		week = checkWeek(week);

		return week;
	}

	public void updateIsTime24(boolean is24) {
		if (mTimeHourView != null) {
			mTimeHourView.setTime24(is24);
		}
		updateDateTime();
	}

	/**
	 * A null value or the literal "default" both fall back to year-month-day.
	 */
	private String checkDateFormat(String dateFormat) {
		if (dateFormat == null) {
			dateFormat = "yyyy-MM-dd";
		} else {
			if (dateFormat != null && dateFormat.equals("default")) {
				dateFormat = "yyyy-MM-dd";
			}
		}

		return dateFormat;
	}

	private String checkWeek(String week) {
		// Only for Chinese locales, English weekday names become the entries of mWeek. A name that
		// matches none of the seven is returned unchanged.
		if (Global.isChinese(mContext)) {
			if (week.equals("Sunday")) {
				week = mWeek[0];
			} else if (week.equals("Monday")) {
				week = mWeek[1];
			} else if (week.equals("Tuesday")) {
				week = mWeek[2];
			} else if (week.equals("Wednesday")) {
				week = mWeek[3];
			} else if (week.equals("Thursday")) {
				week = mWeek[4];
			} else if (week.equals("Friday")) {
				week = mWeek[5];
			} else if (week.equals("Saturday")) {
				week = mWeek[6];
			}
		}

		return week;
	}

	/**
	 * Re-reads the alarm setting first. An alarm counts only when the text is longer than two
	 * characters. The visibility change is posted, so it lands after the return.
	 */
	private boolean isAlarm() {
		getAlarm();
		if (mHandler != null) {
			if (mNextAlarm != null && !mNextAlarm.equals("")
					&& mNextAlarm.length() > 2) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mAlarmView != null && mIsDisplayDate) {
							mAlarmView.setVisibility(View.VISIBLE);
						}

						if (mAlarmText != null && mIsDisplayDate) {
							mAlarmText.setVisibility(View.VISIBLE);
						}
					}
				});

				return true;
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						if (mAlarmView != null) {
							mAlarmView.setVisibility(View.GONE);
						}

						if (mAlarmText != null) {
							mAlarmText.setVisibility(View.GONE);
						}
					}
				});
			}
		}

		return false;
	}

	/**
	 * Leaves mNextAlarm unchanged when mContext is null, and the setting itself may return null.
	 */
	private String getAlarm() {
		if (mContext != null) {
			mNextAlarm = Settings.System.getString(mContext
					.getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
		}

		return mNextAlarm;
	}

	/**
	 * Returns early when no alarm is set, so the hide posted by isAlarm is the only change in that
	 * case. The text update is posted after the visibility change, and the handler runs them in
	 * that order.
	 */
	public void updateAlarmInfo() {
		boolean isAlarm = isAlarm();
		if (!isAlarm) {
			return;
		}

		if (mAlarmView == null || mContext == null) {
			return;
		}

		if (Global.isNumeric(mNextAlarm)) {
			mNextAlarm = getAlarm();
		}

		if (mHandler != null) {
			mHandler.post(new Runnable() {
				public void run() {

					if (mAlarmText != null) {
						mAlarmText.setText(mNextAlarm);
						mAlarmText.requestLayout();
						invalidate();
					}
				}
			});
		}
	}

	/**
	 * Takes effect on the next isAlarm call and does not hide alarm views already showing.
	 */
	public void setDisplayDate(boolean isDisplay) {
		mIsDisplayDate = isDisplay;
	}
	
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		mContext.unregisterReceiver(mReceiver);
	}

	
	/**
	 * Must be called only once, because unregistering the same receiver twice throws
	 * IllegalArgumentException.
	 */
	public void onDestroy() {
		unregisterReceiver();

		if (mTimeHourView != null) {
			mTimeHourView = null;
		}
		
		if(mDateView!=null){
			mDateView=null;
		}
		
		if(mWeekView!=null){
			mWeekView=null;
		}

		if (mAlarmView != null) {
			mAlarmView = null;
		}
		
		if (mAlarmText != null) {
			mAlarmText = null;
		}
	}
}
