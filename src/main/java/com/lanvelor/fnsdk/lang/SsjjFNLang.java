package com.lanvelor.fnsdk.lang;

/**
 * Server addresses and the texts the SDK shows. The addresses are settings: point them at the
 * servers (or at the local replacements) before the launch.
 */
public class SsjjFNLang {
    /** The init config, read at launch for the privacy policy. */
    public static String URL_INIT_CFG = "YOUR_INIT_CFG_URL";
    /** The privacy dialog's stats (pop, click_confirm, click_reject). */
    public static String URL_POP_STAT = "YOUR_POP_STAT_URL";

    public static final String PRIVACY_TITLE = "用户协议与隐私政策";
    public static final String PRIVACY_AGREE = "同意";
    public static final String PRIVACY_REJECT = "不同意";
}
