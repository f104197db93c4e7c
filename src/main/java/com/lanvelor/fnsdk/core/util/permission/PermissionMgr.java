/*
 * Stores whether the privacy dialog has been shown, as one boolean in its own SharedPreferences
 * file, and reads false until it is set.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.SharePrefUtils;

/**
 * The privacy dialog's shown flag, the one FNApplication reads before it hooks the launch.
 */
public class PermissionMgr {
    private static final String SP_NAME = "fn_sp_permission";
    private static final String KEY_HAS_SHOW_PER_DIALOG = "fn_has_show_per_dialog";

    private static final PermissionMgr sInstance = new PermissionMgr();

    public static PermissionMgr getInstance() {
        return sInstance;
    }

    public boolean getHasShowPermissionDescribeDialog(Context context) {
        return SharePrefUtils.getBooleanParam(context, SP_NAME, KEY_HAS_SHOW_PER_DIALOG, false);
    }

    public void setHasShowPermissionDescribe(Context context, boolean hasShow) {
        // The write is applied in the background, but a read right after it sees the new value.
        SharePrefUtils.setBooleanParam(context, SP_NAME, KEY_HAS_SHOW_PER_DIALOG, hasShow);
    }
}
