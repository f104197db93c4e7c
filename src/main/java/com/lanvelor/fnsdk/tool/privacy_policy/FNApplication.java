/*
 * Application class that, after the parent setup, reads a shared-preference flag and calls
 * HookUtil.hookLaunchActivity only while the privacy dialog has not been recorded as shown.
 */
package com.lanvelor.fnsdk.tool.privacy_policy;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.platform.FN4399HzApplication;

public class FNApplication extends FN4399HzApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        boolean hasShownPrivacyDialog = SharePrefUtils.getBooleanParam(base,"fn_sp_permission","fn_has_show_per_dialog",false);

        if (!hasShownPrivacyDialog) {
            HookUtil.hookLaunchActivity(base);
        }
    }
}
