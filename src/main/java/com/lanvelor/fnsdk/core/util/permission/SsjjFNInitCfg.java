package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;

/**
 * The SDK's own init settings by SSJJFNConsts key: the game id and the init-config address.
 */
public class SsjjFNInitCfg {
    private static final SsjjFNInitCfg sInstance = new SsjjFNInitCfg();

    public static SsjjFNInitCfg getInstance() {
        return sInstance;
    }

    /** "" for an unknown key. */
    public String getCfgValue(String key) {
        if (SSJJFNConsts.FN_INIT_CFG_KEY_APPID.equals(key)) {
            return FNConfig4399Hezi.fn_gameId;
        }
        if (SSJJFNConsts.FIELD_INITCFG_URL.equals(key)) {
            return SsjjFNLang.URL_INIT_CFG;
        }
        return "";
    }
}
