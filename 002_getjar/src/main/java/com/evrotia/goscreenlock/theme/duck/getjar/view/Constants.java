/*
 * Holds integer codes for unlock actions, two string tags for music buttons, and default
 * time-format strings.
 */
package com.evrotia.goscreenlock.theme.duck.getjar.view;

public class Constants {

	public static final int UNLOCK = 0x72;
	public static final int UNLOCK_UP = 0x75;
	public static final int UNLOCK_PHONE = 0x73;
	public static final int UNLOCK_PHONE_UP = 0x76;
	public static final int UNLOCK_SMS = 0x74;
	public static final int UNLOCK_SMS_UP = 0x77;
	public static final int UNLOCK_MUSIC = 0x75;
	public static final int UNLOCK_CONTENT = 0x76;
	public static final int UNLOCK_MAN = 0x77;
	
	public static final String MUSICTAG_UP = "music_up";
	public static final String MUSICTAG_DOWN = "music_down";
	
	/**
	 * These four format strings are not final, so any code can reassign them at runtime.
	 * sAllFormat joins the hour, minute and marker formats.
	 */
	public static String sHourFormat = "HH";
	public static String sMinuteFormat = "MM";
	public static String sAmPm = "A";
	public static String sAllFormat = "HH:MM A";
	
}
