/*
 * Stand-in for the device-identifier SDK's MdidSdkHelper (com.bun.miitmdid): the SDK needs a native
 * library and a certificate issued for the app, which can't be had here. The OAID it reports is the
 * device's, set by a run or a test in deviceOaid.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final String SDK_VERSION = "stand-in";

    /** The OAID this device reports; "" for a device with none. */
    public static String deviceOaid = "";

    /** The certificate check: no certificate ships with the stand-in, so it never passes. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** Hands the device's identifiers to the listener and answers 1008610 (result given at once). */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        listener.onSupport(new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 1008610;
    }
}
