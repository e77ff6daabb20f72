package com.evrotia.goscreenlock.theme.duck.getjar;

/**
 * The device's IMEI as last sent with the statistics.
 */
public class PayId {

	public static String IMEI = null;
}
