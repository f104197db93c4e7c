/*
 * The full-screen form of the privacy dialog, with the same three colours as the small dialog.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/**
 * The full-screen privacy dialog.
 */
public class UserPrivacyTipDialog extends BaseUserPrivacyTipDialog {
    public UserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        // true selects the fullscreen theme and a window that matches the screen.
        super(context, entry, listener, true, 0xFFFFFFFF, 0xFF212121, 0xFF1E88E5);
    }
}
