/*
 * Fills a map from an XmlPullParser with one entry per country start tag, keyed by its language
 * attribute, with its price attribute parsed as an int. Parsing returns true at the countries end
 * tag. Reaching end of document first, or any exception, returns false. Entries added before a
 * failure stay in the map.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeGetJarPriceParser {

    private static final String ATTR_NAME_FOR_COUNTRIES = "countries";
    private static final String ATTR_NAME_FOR_COUNTRY = "country";
    private static final String ATTR_NAME_FOR_LANGUAGE = "language";
    private static final String ATTR_NAME_FOR_PRICE = "price";

    /**
     * A null parser returns false without touching the map. A null map throws on the first put,
     * which the catch turns into false.
     */
    public boolean parserThemeXml(XmlPullParser xmlPullParser, HashMap<String, Integer> xmlbean) {
        if (xmlPullParser == null) {
            Log.i("praseXml",
                    "ThemeInfoPraser.praseXml xmlPullParser == null || bean == null");
            return false;
        }
        boolean noError = true;
        try {
            while (true) {
                // 文档结束前未遇到countries结束标签则视为失败
                if (xmlPullParser.next() == XmlPullParser.END_DOCUMENT) {
                    noError = false;
                    break;
                }

                String name = xmlPullParser.getName();

                int eventType = xmlPullParser.getEventType();

                if (name != null && name.equals(ATTR_NAME_FOR_COUNTRY)
                        && eventType == XmlPullParser.START_TAG) {
                    // Example: language "en" with price "30" puts "en"→30. A repeated language
                    // overwrites the earlier price, and a missing or non-numeric price throws,
                    // which makes the result false.
                    xmlbean.put(xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_LANGUAGE),
                            Integer.parseInt(xmlPullParser.getAttributeValue(null,
                                    ATTR_NAME_FOR_PRICE)));
                } else if (name != null && name.equals(ATTR_NAME_FOR_COUNTRIES)
                        && eventType == XmlPullParser.END_TAG) {
                    break;
                }
            }
        } catch (Exception e) {
            noError = false;
            e.printStackTrace();
        }
        return noError;

    }
}
