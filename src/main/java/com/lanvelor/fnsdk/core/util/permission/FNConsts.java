package com.lanvelor.fnsdk.core.util.permission;

/**
 * Values of the init config's popTypes and of the policy's UI type.
 */
public class FNConsts {
    /** popTypes: no privacy dialog. */
    public static final String CONSTS_CFG_KEY_DISABLE = "disable";
    /** popTypes: no compliance-check report. */
    public static final String CONSTS_CFG_KEY_MIRROR = "mirror";

    public static final String CONSTS_UI_TYPE_FULL_SCREEN = "full";
    public static final String CONSTS_UI_TYPE_WENMING = "wenming";
    public static final String CONSTS_UI_TYPE_LIEWANG = "liewang";
}
