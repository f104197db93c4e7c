package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * Names of the SDK's own events, sent by FNCustomEventMgr.
 */
public class CustomEventName {
    public static final String INITCFG_START = "initcfg_start";
    public static final String INITCFG_ERROR = "initcfg_error";
    public static final String INITCFG_COST_TIME = "initcfg_cost_time";
    public static final String HEGUI_SHOW = "hegui_show";
    public static final String HEGUI_AGREE = "hegui_agree";
    /** The compliance-check report, sent once the privacy check lets the launch go on. */
    public static final String HEGUI_CHECK = "hegui_check";
}
