package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * The small privacy dialog, over the screen it opens on.
 */
public class LittleUserPrivacyTipDialog extends BaseUserPrivacyTipDialog {
    public LittleUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        super(context, entry, listener, false, 0xFFFFFFFF, 0xFF212121, 0xFF1E88E5);
    }
}
