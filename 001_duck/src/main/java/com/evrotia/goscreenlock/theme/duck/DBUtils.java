/*
 * Holds shared constants: three remote page addresses and a set of mode codes numbered from 0.
 */
package com.evrotia.goscreenlock.theme.duck;

public class DBUtils {
	/* focus news */
	public static final String ADDRESS_FOCUS = "http://data.example/olympic/todaynews.aspx";
	/* mini site */
	public static final String ADDRESS_MINISITE = "http://a.example/p/361/index.aspx";
	/* gold medal */
	public static final String ADDRESS_GOLD = "http://data.example/Olympic/Xmedalrank.aspx";

	/**
	 * Mode codes run from 0 to 4 in the order listed.
	 */
	public static final int MODE_DEFAUT = 0;
	public static final int MODE_BASKETBALL = 1;
	public static final int MODE_RUN = 2;
	public static final int MODE_BICYCLE = 3;
	public static final int MODE_SWIM = 4;

}
