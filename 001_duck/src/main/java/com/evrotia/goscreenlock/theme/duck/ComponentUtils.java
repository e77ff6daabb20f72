/*
 * Wraps PackageManager to enable or disable one component of a package, and reads a uid string
 * from the raw resource R.raw.uid.
 */
package com.evrotia.goscreenlock.theme.duck;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;

public class ComponentUtils {

    public static void disableComponent(Context context, String packageName, String componentName)  {
        ComponentName component = new ComponentName(packageName, componentName);
        final PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process alive while the component state changes.
        pm.setComponentEnabledSetting(component,
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                android.content.pm.PackageManager.DONT_KILL_APP);
    }

    public static void enableComponent(Context context, String packageName, String componentName)  {
        ComponentName component = new ComponentName(packageName, componentName);
        final PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(component,
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                android.content.pm.PackageManager.DONT_KILL_APP);
    }


    public static String getUid (Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.uid);

        // Read the uid from the raw resource; fall back to "200" on read errors
        byte[] buff = new byte[64];
        int len = 0;
        String buffStr = null;
        try {
          // Performs a single read of at most 64 bytes. Longer content is cut at 64 bytes, and
          // only the bytes actually read are copied into tmp.
          len = in.read(buff);
          byte[] tmp = new byte[len];
          for (int i = 0; i < len; i++) {
              tmp[i] = buff[i];
          }
          // Decoded with the platform default charset and trimmed, so surrounding whitespace such
          // as a trailing newline is dropped.
          buffStr = new String(tmp);
          buffStr = buffStr.trim();
        } catch (IOException e1) {
          e1.printStackTrace();
          buffStr = "200";
        } finally {
          // The stream is closed on both paths. A close failure is only logged, and the value
          // already read is still returned.
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        return buffStr;
    }
}
