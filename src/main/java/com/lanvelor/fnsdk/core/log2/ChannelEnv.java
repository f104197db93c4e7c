/*
 * Holds the facts in static fields, and init overwrites them from the given context. A failed
 * lookup leaves an empty string; for appVer it leaves the previous value.
 */
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device and app facts the logs carry, filled by init when the SDK starts; oaid from the oaid tool.
 */
public class ChannelEnv {
    public static String androidId = "";
    public static String deviceId = "";
    public static String imei = "";
    public static String oaid = "";
    /** id of this launch, joins its logs */
    public static String rid = "";
    public static String pkg = "";
    public static String appVer = "";
    public static String osVer = "";
    public static String phoneBrand = "";
    public static String networkName = "";

    public static void init(Context context) {
        pkg = context.getPackageName();
        try {
            appVer = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (Exception ignored) {
        }
        osVer = Build.VERSION.RELEASE;
        phoneBrand = Build.BRAND;
        androidId = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // deviceId is the ANDROID_ID, not the IMEI, so it is filled even when reading the IMEI
        // fails.
        deviceId = androidId;
        try {
            // getDeviceId can throw without the phone-state permission; Throwable is caught so
            // init still finishes.
            imei = orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Throwable e) {
            imei = "";
        }
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            networkName = info == null ? "" : orEmpty(info.getTypeName());
        } catch (Throwable e) {
            networkName = "";
        }
        // A fresh random UUID on each init, so every launch gets its own rid.
        rid = UUID.randomUUID().toString();
        // Clears any oaid from before; it stays empty until something outside sets it.
        oaid = "";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
