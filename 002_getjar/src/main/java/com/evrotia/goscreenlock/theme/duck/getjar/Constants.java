/*
 * Holds constants shared across the theme: package names, a message id, download and extra keys,
 * and intent action names.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

/**
 * 该类存放主题需要的常量
 */
public class Constants {


	// ------------------- 主题包名-----------------------
	
	/**
	 * GOlocker主包包名
	 */
	public static final String PACKAGE_LAUNCHER = "com.evrotia.goscreenlock";
	
	/**
	 * 主题包名
	 */
	public static final String PACKAGE_THEME = "com.evrotia.goscreenlock.theme";
	
	
	
	// --------------------- 消息ID-----------------------
	
	/**
	 * 改变主题
	 */
	public static final int CHANGE_THEME = 1;
	


	// ---------------------- 下载---------------------------
	public static final String DOWNLOAD_MAINAPP_LINK = "http://203.0.113.10/soft/golocker/GOLocker(China).apk";
	
	public static final String DOWNLOAD_URL_KEY = "downloadUrl";
	
	public static final String DOWNLOAD_FILENAME_KEY = "downloadFileName";

	
	// -------------------解锁返回Extra字段 ---------------------------
	public static final String ACTION_TYPE_STRING = "type";
	
	public static final String PKGNAME_STRING = "pkgname";
	
	public static final String ACTION_MYTHEME = "com.gau.go.launcherex.MyThemes.mythemeaction";
	
	public static final String ACTION_START_MY_THEMES = "com.gau.go.launcherex.action.start_my_themes";
	
	public static final String ACTION_LAUNCHER_START = "com.evrotia.intent.action.LAUNCHER_START";

    public static final String ACTION_APPLY_THEME = "com.gau.go.launcherex.action.applyTheme";
    
    public static final String ACTION_INACTIVE_APPLY_THEME_FLAG = "com.gau.go.launcherex.action.inactive_apply_theme_flag";
    
    /**
     * ComponentControlReceiver matches this action but does nothing for it beyond ending its
     * process.
     */
    public static final String ACTION_HIDE_THEME_ICON = "com.evrotia.goscreenlock.action.hide_theme_icon";
}
