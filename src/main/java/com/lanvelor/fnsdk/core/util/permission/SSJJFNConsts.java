/*
 * getCfgValue answers appid with the game id and initcfg_url with the init-config address.
 */
package com.lanvelor.fnsdk.core.util.permission;

/**
 * Keys of SsjjFNInitCfg.
 */
public class SSJJFNConsts {
    public static final String FN_INIT_CFG_KEY_APPID = "appid";
    public static final String FIELD_INITCFG_URL = "initcfg_url";
}
