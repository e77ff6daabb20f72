/*
 * Shared intent action names and extra keys used by the theme's broadcasts and receivers, plus a
 * download location and key names for download extras.
 */
package com.evrotia.goscreenlock.theme.duck;

public class Constants {

    public static final String DOWNLOAD_MAINAPP_LINK = "http://203.0.113.10/soft/golocker/GOLocker(China).apk";

    public static final String ACTION_START_MY_THEMES = "com.gau.go.launcherex.action.start_my_themes";
    public static final String ACTION_APPLY_THEME = "com.gau.go.launcherex.action.applyTheme";
    public static final String ACTION_INACTIVE_APPLY_THEME_FLAG = "com.gau.go.launcherex.action.inactive_apply_theme_flag";
    public static final String ACTION_HIDE_THEME_ICON = "com.evrotia.goscreenlock.action.hide_theme_icon";
    public static final String PACKAGE_THEME = "com.evrotia.goscreenlock.theme";
    /**
     * ComponentControlReceiver compares this with the package named in add, remove and replace
     * broadcasts.
     */
    public static final String PACKAGE_LAUNCHER = "com.evrotia.goscreenlock";
    public static final String ACTION_LAUNCHER_START = "com.evrotia.intent.action.LAUNCHER_START";

    public static final int CHANGE_THEME = 1;

    /**
     * Extra key read by ComponentControlReceiver. AppUtil.sendUnlockWithIntent writes the same key
     * as a literal.
     */
    public static final String PKGNAME_STRING = "pkgname";
    
    public static final String DOWNLOAD_FILENAME_KEY = "downloadFileName";
    public static final String DOWNLOAD_URL_KEY = "downloadUrl";
    
    public static final String ACTION_MYTHEME = "com.gau.go.launcherex.MyThemes.mythemeaction";
    /**
     * Extra key that carries the 0, 1 or 2 target type set by AppUtil.sendUnlockWithIntent.
     */
    public static final String ACTION_TYPE_STRING = "type";
}
