/*
 * Turns a date pattern string into text for a given time. format walks the pattern, groups each
 * run of a repeated letter, and replaces the run with the value that the matching helper builds
 * from a Calendar. Quoted sections are unwrapped by appendQuotedText, and numeric fields are
 * padded by zeroPad. Day names come from string resources through the passed Context, and month
 * names come from DateUtils. is24HourFormat stands apart: it reads the system 12/24 setting and,
 * when that is unset, caches a per-locale guess under sLocaleLock.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.Context;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class CustomDateFormat {
	public static final char QUOTE = '\'';

	public static final char AM_PM = 'a';
	public static final char HOUR = 'h';
	public static final char HOUR_OF_DAY = 'k';
	public static final char MINUTE = 'm';
	public static final char DATE = 'd';
	public static final char MONTH = 'M';
	public static final char YEAR = 'y';
	public static final char DAY = 'E';
	public static final char SECONDS = 's';
	public static final char TIME_ZONE = 'z';
	public static final char CAPITAL_AM_PM = 'A';

	/**
	 * Style selectors for getDayOfWeekString. They are only compared with each other, so their
	 * values only need to be distinct.
	 */
	public static final int LENGTH_LONG = 10;
	public static final int LENGTH_MEDIUM = 20;
	
	/**
	 * Cached answer for sIs24HourLocale. The two are read and written together under sLocaleLock,
	 * so a reader never sees one locale's answer paired with another locale.
	 */
	private static boolean sIs24Hour;
    private static Locale sIs24HourLocale;
    public static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(),
                Settings.System.TIME_12_24);

        // With no user setting, the answer comes from the locale's long time pattern, and the
        // cached answer is reused while the locale is unchanged.
        if (value == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            synchronized (sLocaleLock) {
                if (sIs24HourLocale != null && sIs24HourLocale.equals(locale)) {
                    return sIs24Hour;
                }
            }
            java.text.DateFormat natural =
                java.text.DateFormat.getTimeInstance(java.text.DateFormat.LONG, locale);
            if (natural instanceof SimpleDateFormat) {
                SimpleDateFormat sdf = (SimpleDateFormat) natural;
                String pattern = sdf.toPattern();
                // 'H' is the 0-23 hour letter in java.text patterns, so finding it means a 24-hour
                // locale; for example, a pattern "HH:mm:ss z" yields "24".
                if (pattern.indexOf('H') >= 0) {
                    value = "24";
                } else {
                    value = "12";
                }
            } else {
                // Other DateFormat types give no pattern to inspect, so this falls back to
                // 12-hour.
                value = "12";
            }
            synchronized (sLocaleLock) {
                sIs24HourLocale = locale;
                sIs24Hour = !value.equals("12");
            }
        }

        // value is never null at this point, and any stored value other than "12" counts as
        // 24-hour.
        return (value != null) && !value.equals("12");
    }

	private static Object sLocaleLock = new Object();
	private static int[] sDaysLong = {
	    R.string.day_of_week_long_sunday,
	    R.string.day_of_week_long_monday,
	    R.string.day_of_week_long_tuesday,
	    R.string.day_of_week_long_wednesday,
	    R.string.day_of_week_long_thursday,
	    R.string.day_of_week_long_friday,
	    R.string.day_of_week_long_saturday
	};

	private static int[] sDaysMedium = {
	    R.string.day_of_week_medium_sunday,
	    R.string.day_of_week_medium_monday,
	    R.string.day_of_week_medium_tuesday,
	    R.string.day_of_week_medium_wednesday,
	    R.string.day_of_week_medium_thursday,
	    R.string.day_of_week_medium_friday,
	    R.string.day_of_week_medium_saturday
	};

	/**
	 * Fixed markers indexed by Calendar.AM_PM (0 for AM, 1 for PM). Both 'a' and 'A' use them, so
	 * the letter case of the output never changes.
	 */
	private static String[] sAmPm = {"AM", "PM"};

	/**
	 * The Context is ignored, and the result is the default-locale java.text long date instance.
	 */
	public static final DateFormat getLongDateFormat(Context context) {
		return DateFormat.getDateInstance(DateFormat.LONG);
	}

	public static final DateFormat getMediumDateFormat(Context context) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	public static final CharSequence format(CharSequence inFormat, long inTimeInMillis, Context co) {
        return format(inFormat, new Date(inTimeInMillis), co);
    }
	
	public static final CharSequence format(CharSequence inFormat, Date inDate, Context co) {      
		// A new GregorianCalendar uses the default time zone, so every field and any 'z' output
		// reflect that zone.
		Calendar c = new GregorianCalendar();
		c.setTime(inDate);
		return format(inFormat, c, co);
	}
	
	/**
	 * Edits a copy of the pattern in place. After each replacement the index steps over the
	 * inserted text and count is refreshed, so inserted text is never scanned again. Example:
	 * "h:mm a" at 14:05 gives "2:05 PM". The "h" run gives "2", ':' is kept, "mm" gives "05" and
	 * "a" gives "PM".
	 */
	public static final CharSequence format(CharSequence inFormat, Calendar inDate, Context co)
	{
		SpannableStringBuilder s = new SpannableStringBuilder(inFormat);
		int count = inFormat.length();

		// temp is the number of characters to step over after each pattern run
		int temp;
		for (int i = 0; i < count; i += temp) {
			int c = s.charAt(i);
			temp = 1;

            if (c == QUOTE) {
                // The quotes are removed, and the returned length skips the literal text, so
                // letters inside quotes are never treated as fields.
                temp = appendQuotedText(s, i, count);
                count = s.length();
                continue;
            }

            // Measures the run of identical letters, because the run length picks the field width
            // or style.
            while ((i + temp) < count && s.charAt(i + temp) == c) {
                temp += 1;
            }

            String text = null;
            switch (c) {
            case DAY:
            	// E, EE or EEE give the medium day name; four or more give the long one.
            	if (temp < 4) {
            		text = getDayOfWeekString(inDate.get(Calendar.DAY_OF_WEEK), LENGTH_MEDIUM, co);
            	} else {
            		text = getDayOfWeekString(inDate.get(Calendar.DAY_OF_WEEK), LENGTH_LONG, co);
            	}
                break;
            	
            case MONTH:
                text = getMonthString(inDate, temp);
                break;
				
            case DATE:
                text = zeroPad(inDate.get(Calendar.DATE), temp);
                break;

            case HOUR: {
                int hour = inDate.get(Calendar.HOUR);
                // Calendar.HOUR runs 0-11, so midnight and noon both show as 12.
                if (hour == 0) {
                    hour = 12;
                }
                
				text = zeroPad(hour, temp);
				break;
			}
            
            case YEAR:
                text = getYearString(inDate, temp);
                break;
                
            case SECONDS:
                text = zeroPad(inDate.get(Calendar.SECOND), temp);
                break;

            case TIME_ZONE:
                text = getTimeZoneString(inDate, temp);
                break;
                
            case HOUR_OF_DAY:
                text = zeroPad(inDate.get(Calendar.HOUR_OF_DAY), temp);
                break;

            case MINUTE:
                text = zeroPad(inDate.get(Calendar.MINUTE), temp);
                break;                
                
            case AM_PM:
            case CAPITAL_AM_PM:
            	int index = inDate.get(Calendar.AM_PM);
            	text = sAmPm[index];
            	break;     
            
            // Unrecognised characters stay as they are and are stepped over one run at a time.
            default:
            	break;
            }
            
            if (text != null) {
                s.replace(i, i + temp, text);
                temp = text.length();
                count = s.length();
            }
		}

		// A Spanned input keeps its spans in the result; any other input comes back as a plain
		// String.
		return inFormat instanceof Spanned ? new SpannedString(s) : s.toString();
	}

	/**
	 * M and MM give the 1-based month number padded to the run length (March gives "03" for MM),
	 * MMM gives the medium name, and MMMM or longer gives the long name.
	 */
	private static final String getMonthString(Calendar c, int pattern)
	{
		int month = c.get(Calendar.MONTH);
		String ret = null;
		if (pattern >= 4) {
			ret = DateUtils.getMonthString(month, DateUtils.LENGTH_LONG);
		} else if (pattern == 3) {
			ret = DateUtils.getMonthString(month, DateUtils.LENGTH_MEDIUM);

		} else {
			ret = zeroPad(month + 1, pattern);
		}
		return ret;
	}

	/**
	 * A single 'z' gives a numeric offset that includes daylight saving; zz or longer gives the
	 * zone's short display name for the current DST state.
	 */
	private static final String getTimeZoneString(Calendar c, int pattern)
	{
		TimeZone tz = c.getTimeZone();
		int tzoffset =  c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		if (pattern < 2) {
			return formatZoneOffset(tzoffset, pattern);
		} else {
			boolean dst = c.get(Calendar.DST_OFFSET) != 0;
			return tz.getDisplayName(dst, TimeZone.SHORT);
		}
	}

	private static final String formatZoneOffset(int offset, int pattern)
	{
		// Converts milliseconds to seconds, then builds sign, hours and minutes: -19800000 ms
		// becomes -19800 s, which is 5 h 30 min, giving "-0530".
		offset /= 1000;
		StringBuilder tb = new StringBuilder();
		if (offset < 0) {
			tb.insert(0, "-");
			offset = -offset;
		} else {
			tb.insert(0, "+");
		}
		int hours = offset / 3600;
		int minutes = (offset % 3600) / 60;

		tb.append(zeroPad(hours, 2));
		tb.append(zeroPad(minutes, 2));
		return tb.toString();
	}

	private static final String getYearString(Calendar c, int pattern)
	{
		int year = c.get(Calendar.YEAR);

		// y or yy give the last two digits (1234 gives "34"); three or more letters give the full
		// year.
		return pattern <= 2 ? zeroPad(year % 100, 2) : String.valueOf(year);
	}

	/**
	 * Removes the quotes of a quoted section starting at i and returns
	 * the number of characters of quoted text left in its place.
	 */
	private static final int appendQuotedText(SpannableStringBuilder s, int i, int count) {
        // A doubled quote is an escaped literal quote: one is dropped and the other is kept as a
        // single character of text.
        if ((i + 1) < count && s.charAt(i + 1) == QUOTE) {
            s.delete(i, i + 1);
            return 1;
        }

        int length = 0;
        count -= 1;             // remove beginning quote
        s.delete(i, i + 1);     // remove beginning quote

        // count tracks the pattern end as characters are deleted, so an unterminated quote runs to
        // that end.
        while (i < count) {
            char c = s.charAt(i);

            if (c == QUOTE) {
                // Inside quoted text, a doubled quote also becomes one literal quote that counts
                // toward the returned length.
                if ((i + 1) < count && s.charAt(i + 1) == QUOTE) {
                    s.delete(i, i + 1);
                    count -= 1;     // removed an embedded quote
                    length += 1;
                    i += 1;
                } else {
                    s.delete(i, i + 1);
                    break;
                }
            } else {
                i += 1;
                length += 1;
            }
        }

        return length;
    }

	/**
	 * Left-pads with zeros to at least inMinDigits and returns longer values unchanged; for
	 * example, (7, 2) gives "07" and (123, 2) gives "123".
	 */
	private static final String zeroPad(int inValue, int inMinDigits) {
		String val = String.valueOf(inValue);
		if (val.length() < inMinDigits) {
			char[] buf = new char[inMinDigits];

			for (int i = 0; i < buf.length; i += 1) {
				buf[i] = '0';
			}

			val.getChars(0, val.length(), buf, inMinDigits - val.length());
			val = new String(buf);
		}

		return val;
	}

	public static String getDayOfWeekString(int day, int style, Context co) {
		int[] items;
		switch (style) {
		case LENGTH_LONG:
			items = sDaysLong;
			break;

		case LENGTH_MEDIUM: 
			items = sDaysMedium;
			break;
	
		default:
			items = sDaysMedium;
		}

		// day is a Calendar.DAY_OF_WEEK value (1 for Sunday through 7 for Saturday), so day - 1
		// indexes the Sunday-first arrays; values outside 1-7 throw
		// ArrayIndexOutOfBoundsException.
		String val = co.getResources().getString(items[day - 1]);

		return val;
	}

}
