package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * The small privacy dialog in the WenMing UI type's colours: dark text on parchment, brown buttons.
 */
public class WenMingUserPrivacyTipDialog extends BaseUserPrivacyTipDialog {
    public WenMingUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        super(context, entry, listener, false, 0xFFF5ECD7, 0xFF3E2723, 0xFF8D6E63);
    }
}
