package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.theme.duck.getjar.view.Constants;

import java.text.DateFormatSymbols;

/**
 * The clock, drawn with one image per character. Images are named from the prefix: "time" gives
 * time_0 to time_9, time_dot and time_am / time_pm, with a _cn suffix on am/pm in Chinese.
 */
public class TimeView extends LinearLayout {

	/**
	 * android.text.format.DateFormat patterns, indexed by getTime24(): 0 is 12-hour, 1 is 24-hour.
	 */
	public static final String[] sStrTimeFormat = { "hh:mm a", "kk:mm" };

	private Context mContext = null;
	private String mPrefix = null;
	private int mTime24 = 0;
	private String mTimeFormat = Constants.sAllFormat;

	public TimeView(Context context, String prefix, int time24) {
		super(context);
		mContext = context;
		mPrefix = prefix;
		mTime24 = time24;
		setOrientation(HORIZONTAL);
	}

	public int getTime24() {
		return mTime24;
	}

	public void setTime24(boolean is24) {
		mTime24 = is24 ? 1 : 0;
	}

	/**
	 * The order of the parts: Constants.sHourFormat for the hour digits, ":" for the dot,
	 * Constants.sMinuteFormat for the minute digits and Constants.sAmPm for am/pm.
	 */
	public void setTimeFormat(String format) {
		mTimeFormat = format;
	}

	/**
	 * Shows a time such as "09:05 AM" or "21:05" in the parts of the time format; a part the time
	 * lacks, like am/pm in 24-hour time, is left out. The am/pm text is the locale's, so it is
	 * matched against the locale's AM string to pick the am or pm image.
	 */
	public void setTime(String time) {
		removeAllViews();
		setContentDescription(time);
		String[] parts = time.split("[: ]");
		String hour = parts[0];
		String minute = parts.length > 1 ? parts[1] : "";
		String amPm = parts.length > 2 ? parts[2] : "";
		String format = mTimeFormat;
		while (format.length() > 0) {
			if (format.startsWith(Constants.sHourFormat)) {
				addDigits(hour);
				format = format.substring(Constants.sHourFormat.length());
			} else if (format.startsWith(Constants.sMinuteFormat)) {
				addDigits(minute);
				format = format.substring(Constants.sMinuteFormat.length());
			} else if (format.startsWith(Constants.sAmPm)) {
				if (amPm.length() > 0) {
					String suffix = Global.isChinese(mContext) ? "_cn" : "";
					String[] amPmStrings = DateFormatSymbols.getInstance().getAmPmStrings();
					addImage((amPm.equals(amPmStrings[0]) ? "am" : "pm") + suffix);
				}
				format = format.substring(Constants.sAmPm.length());
			} else {
				if (format.charAt(0) == ':') {
					addImage("dot");
				}
				format = format.substring(1);
			}
		}
	}

	private void addDigits(String digits) {
		for (int i = 0; i < digits.length(); i++) {
			addImage(String.valueOf(digits.charAt(i)));
		}
	}

	private void addImage(String name) {
		ImageView image = new ImageView(mContext);
		image.setImageResource(Global.getResId(mContext, mPrefix + "_" + name));
		addView(image);
	}
}
