/*
 * Checks how ComponentControlReceiver turns the GOScreenLockInstallDialog entry on and off in the
 * package manager. Each intent is first resolved against the manifest, to prove the receiver is
 * registered for it. It is then delivered by calling onReceive directly, and the entry's enabled
 * setting is read back after every step.
 */
package com.evrotia.goscreenlock.theme.duck;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest-registered receiver hides the launcher entry while the locker is installed. */
@RunWith(RobolectricTestRunner.class)
public class ComponentControlReceiverTest {

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * The component whose enabled setting every assertion reads.
	 */
	private final ComponentName mEntry = new ComponentName(mApp, GOScreenLockInstallDialog.class);

	@Test
	public void followsLockerPackage() {
		send(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
		// A package other than the locker leaves the setting at DEFAULT.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state());
		send(Intent.ACTION_PACKAGE_ADDED, Constants.PACKAGE_LAUNCHER);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state());
		send(Intent.ACTION_PACKAGE_REMOVED, "com.example.other");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state());
		send(Intent.ACTION_PACKAGE_REMOVED, Constants.PACKAGE_LAUNCHER);
		// Removing the locker sets ENABLED explicitly; the setting does not go back to DEFAULT.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state());
		send(Intent.ACTION_PACKAGE_REPLACED, Constants.PACKAGE_LAUNCHER);
		// A replaced locker package counts as present again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state());
	}

	@Test
	public void hideThemeIconAction() {
		Intent hide = new Intent(Constants.ACTION_HIDE_THEME_ICON);
		hide.putExtra(Constants.PKGNAME_STRING, "com.example.other");
		send(hide);
		// The hide action acts only when its package extra names this theme.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state());
		hide.putExtra(Constants.PKGNAME_STRING, Constants.PACKAGE_THEME);
		send(hide);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state());
	}

	private void send(String action, String packageName) {
		// The package travels in a package: URI, the form package broadcasts use.
		send(new Intent(action, Uri.parse("package:" + packageName)));
	}

	/** Delivers the intent as the manifest routes it. */
	private void send(Intent intent) {
		List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match, and it must be ComponentControlReceiver.
		assertEquals(1, receivers.size());
		assertEquals(ComponentControlReceiver.class.getName(), receivers.get(0).activityInfo.name);
		new ComponentControlReceiver().onReceive(mApp, intent);
	}

	private int state() {
		return mApp.getPackageManager().getComponentEnabledSetting(mEntry);
	}
}
