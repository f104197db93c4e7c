package com.lanvelor.fnsdk.core.util.permission.privacyui;

/**
 * A privacy dialog as PrivacyTipDialogManager holds it.
 */
public interface UserPrivacyShowInterface {
    void show();

    void dismiss();
}
