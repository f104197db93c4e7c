/*
 * Reads the platform channel from the app's manifest meta-data, using the application context that
 * init stores.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FNInfo {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The manifest meta-data com.lanvelor.fnsdk.PLAT_CHANNEL; "" when absent or before init.
     */
    public static String getFNChannel() {
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the resulting exception is caught
            // and gives the empty string.
            Object channel = appInfo.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL");
            if (channel != null) {
                return channel.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
