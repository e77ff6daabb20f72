/*
 * Builds the lock-screen clock block as absolutely placed children: a TimeView, an alarm icon with
 * the next-alarm text, and date and weekday text, all offset from one anchor at 15/24 of the
 * screen width and 37/80 of its height. The constructor registers a minute-tick receiver, and each
 * tick posts updateDateTime to mHandler to refresh the time, date and weekday. Alarm visibility
 * and text change only through updateAlarmInfo, and only updateAlarmInfo consults the
 * mIsDisplayDate flag. setFullscreen rewrites every top margin. onDestroy must be called exactly
 * once to unregister the receiver.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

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

import com.evrotia.goscreenlock.theme.duck.getjar.Global;
import com.evrotia.goscreenlock.theme.duck.getjar.R;
import com.evrotia.goscreenlock.theme.duck.getjar.TimeView;

public class ContentView extends FrameLayout {

	/**
	 * Set once in the constructor; every child view, the receiver registration and the settings
	 * lookup go through it.
	 */
	private Context mContext = null;
	private TimeView mTimeHourView = null;// 时间
	private TextView mDateView = null;// 日期
	private TextView mWeekView = null;// 星期
	private ImageView mAlarmView = null;// 闹钟
	private TextView mAlarmText = null;// 闹钟时间
	private FrameLayout.LayoutParams mHourParams = null;
	private FrameLayout.LayoutParams mDateParams = null;
	private FrameLayout.LayoutParams mWeekpParams = null;
	private FrameLayout.LayoutParams mAlarmViewParam = null;
	private FrameLayout.LayoutParams mAlarmTextParam = null;
	/**
	 * Passed to the TimeView at creation only; updateIsTime24 changes the TimeView directly and
	 * never writes this field.
	 */
	private int mTime24 = 0;
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructs
	 * this view, and every update below runs there.
	 */
	private final Handler mHandler = new Handler();	
	/**
	 * Last value read from the system next-alarm setting; it may be null when no alarm is set.
	 */
	private String mNextAlarm = null;
	private boolean mIsDisplayDate = true;
	/**
	 * Field initializers run after the FrameLayout constructor, so getResources is available here;
	 * checkWeek reads indexes 0 to 6 with Sunday first, so the array needs seven entries in that
	 * order.
	 */
	private String[] mWeek = getResources().getStringArray(R.array.week);// 中文星期名称

	public ContentView(Context context) {
		super(context);
		mContext = context;		
		// The receiver is registered before any child exists; a tick that arrives early only posts
		// work to the handler, and updateDateTime skips it while mTimeHourView is null.
		registerReceiver();
		initTimeView();
		initWeekView();
		initDateView();
	}
	
	private void initTimeView() {
		mTimeHourView = new TimeView(mContext, "time", mTime24);
		// The format string is chosen by indexing TimeView.sStrTimeFormat with the TimeView's own
		// 24-hour index, which starts from mTime24.
		String formatTime = TimeView.sStrTimeFormat[mTimeHourView.getTime24()];
		mTimeHourView.setTimeFormat(Constants.sAllFormat);
		mTimeHourView.setTime(Global.getDateTime(formatTime, mContext));
		mHourParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mHourParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Integer division comes first: a 480-pixel width gives 480 / 24 = 20, times 15 = 300,
		// minus 40 dp. The alarm, date and weekday rows use the same anchor with smaller dp
		// offsets.
		mHourParams.leftMargin = (Global.sScreenWidth / 24) * 15 - Global.dip2px(40);
		// Only an exact 1024-high, 768-wide screen skips the half-status-bar shift. For example,
		// 800 / 80 * 37 = 370, and a 38-pixel status bar moves the top up to 351.
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mHourParams.topMargin = (Global.sScreenHeight / 80) * 37;
		} else {
			mHourParams.topMargin = (Global.sScreenHeight / 80) * 37 - Global.statusBarHeight / 2;
		}
		mTimeHourView.setLayoutParams(mHourParams);
		addView(mTimeHourView);

		Log.i("CCM", "sScreenHeight:" + Global.sScreenHeight);
		Log.i("CCM", "sScreenWidth:" + Global.sScreenWidth);

		mAlarmView = new ImageView(mContext);
		mAlarmView.setImageResource(R.drawable.alarm);
		mAlarmViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mAlarmViewParam.gravity = Gravity.LEFT | Gravity.TOP;
		mAlarmViewParam.leftMargin = (Global.sScreenWidth / 24) * 15 - Global.dip2px(35);
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13);
		} else {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13) - Global.statusBarHeight
					/ 2;
		}
		mAlarmView.setLayoutParams(mAlarmViewParam);
		addView(mAlarmView);

		mAlarmText = new TextView(mContext);
		mAlarmTextParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mAlarmTextParam.gravity = Gravity.LEFT | Gravity.TOP;
		mAlarmTextParam.leftMargin = (Global.sScreenWidth / 24) * 15 - Global.dip2px(17);
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15);
		} else {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15) - Global.statusBarHeight / 2;
		}
		mAlarmText.setLayoutParams(mAlarmTextParam);
		mAlarmText.setTextColor(getResources().getColor(R.color.text_color));
		mAlarmText.setTextSize(12);
		// The text starts as whatever the setting holds, possibly null, and the icon starts
		// visible; isAlarm, called from updateAlarmInfo, is what later shows or hides both.
		mAlarmText.setText(getAlarm());
		addView(mAlarmText);
	}
	
	private void initDateView() {		
		mDateView = new TextView(mContext);
		mDateParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mDateParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Date row sits 23 dp below the clock anchor and the weekday row 37 dp below it, both
		// sharing the 35 dp left shift used by the alarm icon.
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23);
		} else {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23) - Global.statusBarHeight / 2;
		}

		mDateParams.leftMargin = (Global.sScreenWidth / 24) * 15 - Global.dip2px(35);
		mDateView.setLayoutParams(mDateParams);
		mDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mDateView.setTextColor(getResources().getColor(R.color.text_color));
		mDateView.setText(getDate());
		addView(mDateView);

	}
	
	private void initWeekView() {
		mWeekView = new TextView(mContext);
		mWeekpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mWeekpParams.gravity = Gravity.LEFT | Gravity.TOP;
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(37);
		} else {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(37) - Global.statusBarHeight / 2;
		}
		mWeekpParams.leftMargin = (Global.sScreenWidth / 24) * 15 - Global.dip2px(35);
		mWeekView.setLayoutParams(mWeekpParams);
		mWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mWeekView.setTextColor(getResources().getColor(R.color.text_color));
		mWeekView.setText(getWeek());
		addView(mWeekView);
	}

	/**
	 * Recomputes only top margins and leaves left margins alone; because each value is rebuilt
	 * from the screen size, repeated calls give the same result. On the 1024 by 768 screen it adds
	 * half the status bar; on all others it drops the subtraction made at creation.
	 */
	public void setFullscreen() {
		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mHourParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.statusBarHeight / 2;
		} else {
			mHourParams.topMargin = (Global.sScreenHeight / 80) * 37;
		}

		// Each setLayoutParams call reapplies the changed params so the new margin takes effect in
		// layout.
		mTimeHourView.setLayoutParams(mHourParams);

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13) + Global.statusBarHeight / 2;
		} else {
			mAlarmViewParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(13);
		}
		mAlarmView.setLayoutParams(mAlarmViewParam);

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15) + Global.statusBarHeight / 2;
		} else {
			mAlarmTextParam.topMargin = Global.sScreenHeight / 80 * 37 - Global.dip2px(15);
		}
		mAlarmText.setLayoutParams(mAlarmTextParam);

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23) + Global.statusBarHeight / 2;
		} else {
			mDateParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(23);
		}
		mDateView.setLayoutParams(mDateParams);

		if (Global.sScreenHeight == 1024 && Global.sScreenWidth == 768) {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(37) + Global.statusBarHeight / 2;
		} else {
			mWeekpParams.topMargin = Global.sScreenHeight / 80 * 37 + Global.dip2px(37);
		}

		mWeekView.setLayoutParams(mWeekpParams);
	}
	
	// 显示数据
	private void updateDateTime() {
		// Only the time view is checked, but onDestroy clears the date and weekday views at the
		// same time, so they are non-null whenever this one is.
		if (mTimeHourView != null) {
			String formatTime = TimeView.sStrTimeFormat[mTimeHourView.getTime24()];
			mTimeHourView.setTimeFormat(Constants.sAllFormat);
			mTimeHourView.setTime(Global.getDateTime(formatTime, mContext));
			mDateView.setText(getDate());
			mWeekView.setText(getWeek());
		}
	}
	
	// 更新日期格式
	public void refreshDateFormat() {
		// Rereads RootView.sDateFormat each call, so a changed format shows up without waiting for
		// the next minute tick.
		mDateView.setText(getDate());
		mDateView.invalidate();
	}

	private String getDate() {
		// A null or "default" format falls back to yyyy-MM-dd through checkDateFormat.
		return Global.getDateTime(checkDateFormat(RootView.sDateFormat), mContext);
	}

	private String getWeek() {
		// The full weekday name from the EEEE pattern is then passed through checkWeek for
		// localisation.
		return checkWeek(Global.getDateTime("EEEE", mContext));
	}
	
	// 更新是否使用24小时
	public void updateIsTime24(boolean is24) {
		// The new mode is set first so that updateDateTime reads the updated format index.
		if (mTimeHourView != null) {
			mTimeHourView.setTime24(is24);
		}
		updateDateTime();
	}

	// 格式检查
	private String checkDateFormat(String format) {
		if (format == null) {
			format = "yyyy-MM-dd";
		} else {
			if (format != null && format.equals("default")) {
				format = "yyyy-MM-dd";
			}
		}
		return format;
	}

	// 格式检查
	private String checkWeek(String week) {
		// Only the seven English names are mapped, Sunday to mWeek[0] through Saturday to
		// mWeek[6]; any other string, or any non-Chinese setting per Global.isChinese, is returned
		// unchanged.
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

	// 获取是否有闹钟
	private boolean isAlarm() {
		// Refreshes mNextAlarm first. A value counts as an alarm only if it is longer than two
		// characters, so "" and null both hide the icon and text.
		getAlarm();
		if (mHandler != null) {
			if (mNextAlarm != null && !mNextAlarm.equals("") && mNextAlarm.length() > 2) {
				// Showing also needs mIsDisplayDate, but hiding does not; the return value is
				// decided at once, before the posted visibility change runs.
				mHandler.post(new Runnable() {

					@Override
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

					@Override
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

	// 获取闹钟信息
	private String getAlarm() {
		// Reads the formatted next alarm from system settings. If the context were null, the
		// previous mNextAlarm would be returned unchanged.
		if (mContext != null) {
			mNextAlarm = Settings.System.getString(mContext.getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
		}
		return mNextAlarm;
	}

	// 更新闹钟信息
	public void updateAlarmInfo() {
		// isAlarm has already reread the setting; a numeric value, as judged by Global.isNumeric,
		// triggers one more read before display.
		if (isAlarm() && mAlarmView != null) {
			if (mContext != null) {
				if (Global.isNumeric(mNextAlarm)) {
					mNextAlarm = getAlarm();
				}
				if (mHandler != null) {
					// Posted after isAlarm's visibility runnable on the same handler, so it runs
					// after that change in queue order.
					mHandler.post(new Runnable() {

						@Override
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
		}
	}
	
	// 是否显示日期
	public void setDisplayDate(boolean display) {
		// Only stored; current visibility changes on the next updateAlarmInfo call.
		mIsDisplayDate = display;
	}
	
	// 注册广播
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// The system sends ACTION_TIME_TICK once a minute, and only receivers registered at
		// runtime like this one get it.
		filter.addAction(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(mReceiver, filter);
	}
	
	// 注销广播
	private void unregisterReceiver() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so a second onDestroy call would fail.
		mContext.unregisterReceiver(mReceiver);
	}
	
	// 广播接收
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				// The refresh runs through mHandler on its looper rather than inside onReceive.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateDateTime();
					}
				});
			}
		}
	};
	
	/**
	 * Unregisters the receiver and drops the child references; the children stay attached to this
	 * layout, and later calls such as refreshDateFormat or setFullscreen would hit null fields.
	 */
	public void onDestroy() {
		unregisterReceiver();
		if (mTimeHourView != null) {
			mTimeHourView = null;
		}
		if (mDateView != null) {
			mDateView = null;
		}
		if (mWeekView != null) {
			mWeekView = null;
		}
		if (mAlarmView != null) {
			mAlarmView = null;
		}
		if (mAlarmText != null) {
			mAlarmText = null;
		}
	}
}
