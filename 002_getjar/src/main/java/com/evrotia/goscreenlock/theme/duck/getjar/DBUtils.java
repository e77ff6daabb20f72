/*
 * Holds shared constants only: five integer mode codes and three fixed web address strings, with
 * no state or behaviour.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

public class DBUtils
{
	/**
	 * The mode codes are consecutive ints from 0 to 4, so any value outside that range matches
	 * none of them.
	 */
	public static final int MODE_DEFAUT = 0;
	public static final int MODE_BASKETBALL = 1;
	public static final int MODE_RUN = 2;
	public static final int MODE_BICYCLE = 3;
	public static final int MODE_SWIM = 4;

	public static final String ADDRESS_FOCUS = "http://data.portal.example/olympic/todaynews.aspx";
	public static final String ADDRESS_GOLD = "http://data.portal.example/Olympic/Xmedalrank.aspx";
	public static final String ADDRESS_MINISITE = "http://a.portal.example/p/361/index.aspx";
}
