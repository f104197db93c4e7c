package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.util.permission.SSJJFNConsts;
import com.lanvelor.fnsdk.core.util.permission.SsjjFNInitCfg;
import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;

/**
 * The params every SDK request carries: the game, the platform, the channel and the app. Device
 * facts are there only once ChannelEnv has been filled, after the privacy check.
 */
public class SsjjFNLogManager {
    private static final SsjjFNLogManager sInstance = new SsjjFNLogManager();

    public static SsjjFNLogManager getInstance() {
        return sInstance;
    }

    public SsjjFNParams fillCommonAll() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("appid", SsjjFNInitCfg.getInstance().getCfgValue(SSJJFNConsts.FN_INIT_CFG_KEY_APPID));
        params.put("platformid", FNConfig4399Hezi.fn_platformId);
        params.put("channel", FNInfo.getFNChannel());
        params.put("pkg", ChannelEnv.pkg);
        params.put("appver", ChannelEnv.appVer);
        params.put("osver", ChannelEnv.osVer);
        params.put("deviceid", ChannelEnv.deviceId);
        return params;
    }

    /** The init-config request carries the common params. */
    public void addCommonInitCheck(FNHttp http) {
        http.addParam(fillCommonAll());
    }
}
