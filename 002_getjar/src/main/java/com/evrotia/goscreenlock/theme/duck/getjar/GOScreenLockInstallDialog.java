/*
 * Runs on launch and either hands off to an installed locker or shows a dialog that leads the user
 * to get one. The channel code from ComponentUtils.getUid picks the dialog's text and what its
 * button does: a browser link, the Play Store or a direct download, a store app's intent, or an
 * install request to GoDownloadService. The static helpers start activities, log any failure and
 * report whether they started. Destroying the activity ends the process.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;

import java.util.List;
import java.util.Locale;

/**
 * 显示“需要安装GO锁屏”对话框Activity
 * 
 */
public class GOScreenLockInstallDialog extends Activity {
	private CustomAlertDialog mDialog = null;
	/**
	 * onCreate overwrites this default with the channel code, and the button listener reads it
	 * later.
	 */
	public static String sInternal = GOScreenLockInstallDialog.INTERNAL_NORMAL; // 标记当前渠道

	/** GO锁屏主题过滤器 */
	public static final String GO_LOCKER_FOR_THEME_FILTER = "com.evrotia.goscreenlock.theme.filter";
	/** GO锁屏应用包名 */
	public static final String GO_LOCKER_PKG_NAME = "com.evrotia.goscreenlock";
	public static final String GO_LOCKER_LAUNCHER_PKG_NAME = "com.gau.go.launker";

	/** 同包名前缀将存放于此键中 */
	public static final String THEME_PACKAGENAME_PREFIX_KEY = "THEME_PACKAGENAME_PREFIX_KEY";

	/**
	 * Channel codes that sInternal is compared against when choosing the dialog text and the
	 * button action.
	 */
	public static final String INTERNAL_NORMAL = "200";
	public static final String INTERNAL_TSTORE = "346";
	public static final String INTERNAL_OZ = "347";
	public static final String INTERNAL_OLLEH = "518";
	public static final String INTERNAL_524 = "524";
	public static final String INTERNAL_528 = "528";
	public static final String INTERNAL_540 = "540";
	public static final String INTERNAL_541 = "541";
	public static final String INTERNAL_542 = "542";
	public static final String INTERNAL_543 = "543";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		
		sInternal = ComponentUtils.getUid(getApplicationContext());

		/* 已有GO 锁屏，启动它; without GO锁屏's own launch entry the install dialog shows */
		PackageManager pkgManager = getApplicationContext().getPackageManager();
		Intent intent = pkgManager
				.getLaunchIntentForPackage(GO_LOCKER_PKG_NAME);
		// Both conditions must hold: some locker is found (by filter or either package) and
		// GO_LOCKER_PKG_NAME has a launch intent. If only the launcher package is installed, the
		// intent is null and the dialog shows.
		if (isExistLocker() && intent != null) {
			try {
				// Passes this theme's package name so the started locker knows which theme opened
				// it.
				intent.putExtra(THEME_PACKAGENAME_PREFIX_KEY, this
						.getPackageName());
				safeStartActivity(getApplicationContext(), intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The activity finishes whether or not the start succeeded, because safeStartActivity
			// swallows failures.
			finish();
		} else {
			mDialog = new CustomAlertDialog(this);
			mDialog.setTitle(R.string.dialog_title);
			String btnString;
			// These six channels get an empty title, the app name as the message and a "next"
			// button. The same six install through the service below.
			if ((sInternal.equals(INTERNAL_528))
					|| (sInternal.equals(INTERNAL_540))
					|| (sInternal.equals(INTERNAL_541))
					|| (sInternal.equals(INTERNAL_542))
					|| (sInternal.equals(INTERNAL_543))
					|| (sInternal.equals(INTERNAL_524))) {
				mDialog.setTitle("");
				mDialog.setMessage(getString(R.string.app_name));
				btnString = getString(R.string.next);
			} else {
				mDialog.setMessage(getResources().getString(R.string.dialog_message));
				btnString = this.getResources().getString(R.string.ok);
			}
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, btnString,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (sInternal.equals(INTERNAL_TSTORE)) {
								String URI = "http://goo.gl/OMEkg";
								gotoBrowser(getApplicationContext(), URI);
							} else if (sInternal.equals(INTERNAL_NORMAL)) {
								/* 用户为大陆用户的情况 */
								if (isCnUser(getApplicationContext())) {
									// isCnUser users get a direct download. Everyone else goes to
									// the Play Store listing with a referrer, and falls back to a
									// direct download when the store cannot be opened.
									String fileName = "http://cache.vendor.example/gosoft/go_launcher/golockerqudao/go_locker_313.apk";
									gotoDownloadFileDirectly(fileName);
								} else {
									String uri = "market://details?id="
											+ GO_LOCKER_PKG_NAME
											+ "&referrer=utm_source%3DGOLocker_Theme%26utm_medium%3DHyperlink%26utm_campaign%3DGOLocker_Theme";
									if (!gotoMarket(getApplicationContext(), uri)) {
										gotoDownloadFileDirectly("http://files.vendor.example/soft/golocker/GOLocker.apk");
									}
								}
							} else if (sInternal.equals(INTERNAL_OLLEH)) {
								// The store app is chosen by MIME type and extras. If it is
								// missing, the error is only logged and the activity still
								// finishes.
								Intent intent = null;
								try {
									intent = new Intent(Intent.ACTION_VIEW);
									intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
									intent.putExtra("CONTENT_TYPE",
											"APPLICATION");
									intent.putExtra("P_TYPE", "c");

									intent.putExtra("P_ID", "YOUR_OLLEH_PRODUCT_ID");
									intent.putExtra("N_ID", "A003001");
									intent.putExtra("IS_ADULT", "");
									intent.putExtra("CAT_TYPE", "");
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} else if (sInternal.equals(INTERNAL_OZ)) {
								// The store is addressed by explicit component, and NEW_TASK
								// starts it in its own task.
								Intent intent = new Intent();
								intent.setClassName("android.lgt.appstore",
										"android.lgt.appstore.Store");
								intent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("payload",
										"PID=YOUR_LGT_PRODUCT_ID");
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} else if (sInternal.equals(INTERNAL_528)
									|| (sInternal.equals(INTERNAL_540))
									|| (sInternal.equals(INTERNAL_541))
									|| (sInternal.equals(INTERNAL_542))
									|| (sInternal.equals(INTERNAL_543))
									|| (sInternal.equals(INTERNAL_524))) {
								gotoInstallGOLocker();
							} else {
								// Any other channel downloads a file whose name embeds the channel
								// code.
								String fileName = "http://files.vendor.example/soft/golocker/GOLocker(China"
										+ sInternal + ").apk";
								gotoDownloadFileDirectly(fileName);
							}
							// Every branch ends here, even when nothing could be started.
							finish();
						}
					});
			mDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends this app's whole process right after the activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * True if any activity answers the theme filter action or either package is installed. Each
	 * check runs only while nothing has been found yet.
	 */
	private boolean isExistLocker() {
		boolean result = false;
		/* 通过过滤器读出的主题 */
		result = isExistAppByFilter(GO_LOCKER_FOR_THEME_FILTER);
		/* 查找GO锁屏 */
		result = result || isExistAppByPkgName(GO_LOCKER_PKG_NAME);
		/* 查找GO裸屏 */
		result = result || isExistAppByPkgName(GO_LOCKER_LAUNCHER_PKG_NAME);
		return result;
	}

	/**
	 * 判断手机中存在指定包名的程序
	 * 
	 * @param packageName
	 *            包名
	 * @return true：存在;false:不存在
	 */
	private boolean isExistAppByPkgName(String packageName) {
		// createPackageContext throws NameNotFoundException for a package that is not installed.
		// The context itself is never used.
		boolean result = false;
		try {
			createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}

		return result;
	}

	private boolean isExistAppByFilter(String filter) {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(filter);
		// CATEGORY_DEFAULT matches what an implicit startActivity requires, so only activities
		// that could actually be started are counted.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Any key the dialog receives, back included, also finishes the activity after the dialog has
	 * handled it.
	 */
	class CustomAlertDialog extends AlertDialog {

		public CustomAlertDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = super.onKeyDown(keyCode, event);
			finish();
			return flag;
		}
	}

	/**
	 * Returns true only if startActivity did not throw. NEW_TASK is set because callers pass the
	 * application context.
	 */
	public static boolean gotoBrowser(Context context, String url) {
		boolean hasStarted = false;
		Uri uri = Uri.parse(url);
		if (uri != null) {
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(it);
				hasStarted = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				hasStarted = false;
			} catch (Exception e) {
				e.printStackTrace();
				hasStarted = false;
			}
		}

		return hasStarted;
	}

	/**
	 * setPackage limits the market: URI to the Play Store app, so the method returns false when
	 * that app is absent and no other app can take it.
	 */
	public static boolean gotoMarket(Context context, String url) {
		boolean hasStarted = false;
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		it.setPackage("com.android.vending");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(it);
			hasStarted = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			hasStarted = false;
		} catch (Exception e) {
			e.printStackTrace();
			hasStarted = false;
		}
		return hasStarted;
	}

	/**
	 * A null context is skipped, and a missing activity or a denied start is only logged, so the
	 * caller never learns whether it worked.
	 */
	public static void safeStartActivity(Context context, Intent intent) {
		if (context != null) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/** 此处是由底层直接进行下载，启动后台service */
	private void gotoDownloadFileDirectly(String url) {
		// The service gets the file's display name and URL as extras. The name falls back to a
		// fixed string if the resource lookup throws.
		Intent intent = new Intent();
		intent.setClass(this, GoDownloadService.class);

		String downloadFileName = "GO Locker";
		try {
			downloadFileName = getResources().getString(
					R.string.server_download_file_name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		intent.putExtra("downloadFileName", downloadFileName);
		intent.putExtra("downloadUrl", url);
		startService(intent);

	}

	/**
	 * Asks the same service to install rather than download, using only the INSTALL_GOLOCKER flag.
	 */
	private void gotoInstallGOLocker() {
		Intent intent = new Intent();
		intent.setClass(this, GoDownloadService.class);
		intent.putExtra("INSTALL_GOLOCKER", true);
		startService(intent);
	}

	/** 判断是否是大陆用户 */
	public static boolean isCnUser(Context context) {
		// With a ready SIM and a non-empty operator, the first three digits decide: "46001" gives
		// "460" and true. A ready SIM whose operator is shorter than three digits gives false
		// without checking the locale. Otherwise the default locale's country must contain "CN".
		boolean isCnUser = false;
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			boolean isSimReady = (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
			String simOperator = tm.getSimOperator();
			if (simOperator != null && !simOperator.equals("") && isSimReady) {
				if (simOperator.length() >= 3) {
					String mcc = simOperator.substring(0, 3);
					if (mcc.equals("460")) {
						isCnUser = true;
					}
				}
			} else {
				String cou = Locale.getDefault().getCountry();
				if (cou != null && cou.contains("CN")) {
					isCnUser = true;
				}
			}
		}
		return isCnUser;
	}
}
