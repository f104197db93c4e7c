/*
 * Login outcome: user params on success, a message on failure.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNParams user);

    void onLoginFailed(String msg);
}
