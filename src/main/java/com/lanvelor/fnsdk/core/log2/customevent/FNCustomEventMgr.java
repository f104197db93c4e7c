package com.lanvelor.fnsdk.core.log2.customevent;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

/**
 * Sends the SDK's own events (CustomEventName) to the FN log server, each with an optional value.
 */
public class FNCustomEventMgr {
    private static final FNCustomEventMgr sInstance = new FNCustomEventMgr();

    public static FNCustomEventMgr getInstance() {
        return sInstance;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, "");
    }

    public void logEvent(String eventName, String eventValue) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("event", eventName);
        params.put("eventvalue", eventValue);
        FNLog2Manager.getInstance().logCustomEvent(eventName, params);
    }
}
