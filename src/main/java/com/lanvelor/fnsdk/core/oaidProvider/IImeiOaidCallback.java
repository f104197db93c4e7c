/*
 * Outcome of an OAID lookup: message and values, or a failure message.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import java.util.HashMap;

public interface IImeiOaidCallback {
    void onSucceed(String msg, HashMap<String, String> params);

    void onfaild(String msg);
}
