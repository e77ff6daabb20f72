/*
 * Checks the three outcomes of opening GOScreenLockInstallDialog. If the locker package has a
 * launcher activity, the entry starts it and finishes without a dialog. If only the launcher
 * package is installed, it shows the install dialog. The dialog's positive button then opens the
 * market, starts a download or starts the asset install, depending on the channel in sInternal and
 * the SIM operator. clickOk sets the telephony state before the activity starts and sets the
 * channel only afterwards, just before the click.
 */
package com.evrotia.goscreenlock.theme.duck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The launcher entry: starts the installed locker, or offers to install it per channel. */
@RunWith(RobolectricTestRunner.class)
public class GOScreenLockInstallDialogTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void startsInstalledLocker() {
		ComponentName main = new ComponentName(GOScreenLockInstallDialog.GO_LOCKER_PKG_NAME,
				"com.evrotia.goscreenlock.Main");
		ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter makes the activity findable as the locker's entry point.
		pm.addIntentFilterForActivity(main, filter);

		GOScreenLockInstallDialog entry = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(main, started.getComponent());
		// The locker is told which theme package started it.
		assertEquals(mApp.getPackageName(),
				started.getStringExtra(GOScreenLockInstallDialog.THEME_PACKAGENAME_PREFIX_KEY));
		assertTrue(entry.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offersTheLockerWhenOnlyTheLauncherIsInstalled() {
		// GO_LOCKER_LAUNCHER_PKG_NAME installed alone, with no locker activity, does not skip the
		// dialog.
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = GOScreenLockInstallDialog.GO_LOCKER_LAUNCHER_PKG_NAME;
		shadowOf(mApp.getPackageManager()).installPackage(launcher);
		GOScreenLockInstallDialog entry = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		assertFalse(entry.isFinishing());
		assertEquals(mApp.getString(R.string.dialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void dialogButtonActsPerChannel() {
		// Channel 200 with this operator goes to the market, with the intent pinned to the
		// com.android.vending package, and starts no service.
		clickOk("200", "31026");
		// Each getNext call takes the oldest recorded start and removes it, so the later null
		// checks mean nothing further was started.
		Intent market = shadowOf(mApp).getNextStartedActivity();
		assertEquals("com.android.vending", market.getPackage());
		assertTrue(market.getDataString().startsWith("market://details?id=com.evrotia.goscreenlock&"));
		assertNull(shadowOf(mApp).getNextStartedService());

		// Same channel with the other operator starts a download of an .apk named GO Locker
		// instead.
		clickOk("200", "46001");
		Intent download = shadowOf(mApp).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra(Constants.DOWNLOAD_URL_KEY).endsWith(".apk"));
		assertEquals("GO Locker", download.getStringExtra(Constants.DOWNLOAD_FILENAME_KEY));

		// INTERNAL_524 installs from the assets through the service and opens no activity.
		clickOk(GOScreenLockInstallDialog.INTERNAL_524, "31026");
		Intent install = shadowOf(mApp).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), install.getComponent().getClassName());
		assertTrue(install.getBooleanExtra(GoDownloadService.INSTALL_GOLOCKER, false));
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	/** Opens the entry without the locker (channel from res/raw/uid), then clicks as the given channel and SIM. */
	private void clickOk(String channel, String simOperator) {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE));
		// Set before the entry is built, so both the dialog and the click see this SIM.
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		tm.setSimOperator(simOperator);
		GOScreenLockInstallDialog entry = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		// At start-up the channel read for this build is INTERNAL_NORMAL. The test then overwrites
		// the static sInternal so that the click uses the channel under test.
		assertEquals(GOScreenLockInstallDialog.INTERNAL_NORMAL, GOScreenLockInstallDialog.sInternal);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(mApp.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
		GOScreenLockInstallDialog.sInternal = channel;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before checking that the entry
		// finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
	}
}
