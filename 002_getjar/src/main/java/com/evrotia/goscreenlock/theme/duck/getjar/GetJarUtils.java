package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class GetJarUtils {

	/**
	 * The language of the configured locale, such as "en"; res/xml/countries.xml keys its prices
	 * by it.
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * The SIM's country code in upper case, such as "US", else the configured locale's country.
	 */
	public static String getCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm.getSimCountryIso();
		if (country == null || country.length() == 0) {
			return context.getResources().getConfiguration().locale.getCountry();
		}
		return country.toUpperCase(Locale.US);
	}
}
