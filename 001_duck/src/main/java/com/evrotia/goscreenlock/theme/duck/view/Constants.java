/*
 * Holds shared string tags, integer codes for unlock actions, and time-format pieces. sAllFormat
 * is built once, when the class initialises, from the three format strings. Assigning new values
 * to them later does not change sAllFormat.
 */
package com.evrotia.goscreenlock.theme.duck.view;

public class Constants {
	public final static String MUSICTAG_UP = "music_up";
	public final static String MUSICTAG_DOWN = "music_down";

	public final static int UNLOCK = 0x72;
	public final static int UNLOCK_PHONE = 0x73;
	public final static int UNLOCK_SMS = 0x74;
	public final static int UNLOCK_MUSIC = 0x75;

	public final static int UNLOCK_UP = 0x75;
	public final static int UNLOCK_PHONE_UP = 0x76;
	public final static int UNLOCK_SMS_UP = 0x77;
	public final static int UNLOCK_CONTENT=0x76;
	public final static int UNLOCK_MAN = 0x77;

	public static String sHourFormat = "HH";
	public static String sMinuteFormat = "MM";
	public static String sAmPm = "A";
	public static String sAllFormat = sHourFormat + ":" + sMinuteFormat
			+ " " + sAmPm;
}
