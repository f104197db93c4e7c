package com.lanvelor.fnsdk.core.util.permission.privacyui;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

public interface UserPrivacyTipListener {
    /** code 1: agreed; any other code: rejected. */
    void onClose(int code, UerPrivacyEntry uerPrivacyEntry);
}
