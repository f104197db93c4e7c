/*
 * Stand-in for the device-identifier SDK's MdidSdkHelper (com.bun.miitmdid): the SDK needs a native
 * library and a certificate issued for the app, which can't be had here. The certificate is the
 * app's licence for that SDK and the check stays in force: no certificate ships, InitCert never
 * passes, and InitSdk answers 1008616 (cert not init or check not pass) and hands out no ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final String SDK_VERSION = "stand-in";

    /** The certificate check: no certificate ships with the stand-in, so it never passes. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** No certificate has passed, so the listener gets nothing and the answer is 1008616. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return 1008616;
    }
}
