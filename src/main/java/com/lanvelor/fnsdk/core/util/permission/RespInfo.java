package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONObject;

/**
 * A server's answer {"code":1,"msg":"...","data":{...}}; for the init config, data is its
 * initCfgRespond.
 */
public class RespInfo {
    public int code;
    public String msg = "";
    /** Set when code is 1 and data is there. */
    public InitCfgRespond initCfgRespond;

    /** null when the body is no JSON object. */
    public static RespInfo parseInitCfg(String body) {
        try {
            JSONObject json = new JSONObject(body);
            RespInfo info = new RespInfo();
            info.code = json.optInt("code");
            info.msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (info.code == 1 && data != null) {
                info.initCfgRespond = new InitCfgRespond(data);
            }
            return info;
        } catch (Exception e) {
            LogUtil.e("initcfg parse error: " + e);
            return null;
        }
    }

    /**
     * The init config: enable (1 on), the policy's id, popTypes and htmlData.
     */
    public static class InitCfgRespond {
        public final String id;
        public final String popTypes;
        public final String htmlData;
        private final JSONObject json;

        InitCfgRespond(JSONObject data) {
            json = data;
            id = data.optString("id");
            popTypes = data.optString("popTypes");
            htmlData = data.optString("htmlData");
        }

        public boolean isCfgEnable() {
            return json.optInt("enable") == 1;
        }

        public String getJsonString() {
            return json.toString();
        }
    }
}
