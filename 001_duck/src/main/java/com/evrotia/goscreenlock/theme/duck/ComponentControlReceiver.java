/*
 * Turns this package's GOScreenLockInstallDialog component on or off in response to broadcasts. It
 * disables the component on a hide-icon request for PACKAGE_THEME, or when the PACKAGE_LAUNCHER
 * package is added or replaced. It re-enables the component when that package is removed. Every
 * intent, matched or not, ends with the receiver killing its own process.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class ComponentControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Constants.ACTION_HIDE_THEME_ICON.equals(action)) {
            String pkgName = intent
                    .getStringExtra(Constants.PKGNAME_STRING);
            // Only a request whose pkgname extra equals PACKAGE_THEME acts; any other name, or a
            // missing one, falls through to the process kill.
            if (Constants.PACKAGE_THEME.equals(pkgName)) {
                ComponentUtils.disableComponent(context, context.getPackageName(),
                        GOScreenLockInstallDialog.class.getName());
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED
                .equals(action)) {
            if (isGoLauncher(intent)) {
                ComponentUtils.enableComponent(context, context.getPackageName(),
                        GOScreenLockInstallDialog.class.getName());
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED
                .equals(action)) {
            if (isGoLauncher(intent)) {
                ComponentUtils.disableComponent(context, context.getPackageName(),
                        GOScreenLockInstallDialog.class.getName());
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (isGoLauncher(intent)) {
                ComponentUtils.disableComponent(context, context.getPackageName(),
                        GOScreenLockInstallDialog.class.getName());
            }
        }

        // 无论如何都需要将自身进程杀掉
        Process.killProcess(Process.myPid());
    }

    /**
     * Whether the intent data names the GO Locker package ("package:" + name).
     */
    private boolean isGoLauncher(Intent intent) {
        String data = intent.getDataString();

        // Requires at least one character after the prefix. The prefix is stripped by length
        // alone, so "package:com.evrotia.goscreenlock" leaves exactly the name that is compared
        // below.
        if (data != null && data.length() > "package:".length()) {
            String info = data.substring("package:".length());

            if (Constants.PACKAGE_LAUNCHER.equals(info)) {
                return true;
            }
        }

        return false;
    }
}
