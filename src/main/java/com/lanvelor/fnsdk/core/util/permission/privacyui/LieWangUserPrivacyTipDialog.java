package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * The small privacy dialog in the LieWang UI type's colours: light text on dark grey, red buttons.
 */
public class LieWangUserPrivacyTipDialog extends BaseUserPrivacyTipDialog {
    public LieWangUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        super(context, entry, listener, false, 0xFF263238, 0xFFECEFF1, 0xFFD32F2F);
    }
}
