package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import org.json.JSONObject;

/**
 * The privacy policy of one launch, as PrivacyTipDialogManager fills it from the init config; the
 * dialogs show its title and content.
 */
public class UerPrivacyEntry {
    public String source = "";
    public String gameId = "";
    public String channel = "";

    public RespInfo.InitCfgRespond initCfgRespond;
    public String popTypes = "";
    public String popUiType = "";
    public String popAfterUpdateID = "";
    public String popUpdateVersion = "";
    public boolean isShowUserPrivacy;
    public boolean isReportHeguiCheck;
    private boolean needReShowPop;

    public String title = SsjjFNLang.PRIVACY_TITLE;
    /** The policy text, HTML. */
    public String content = "";

    public UerPrivacyEntry() {
    }

    public UerPrivacyEntry(String source, String gameId, String channel) {
        this.source = source;
        this.gameId = gameId;
        this.channel = channel;
    }

    /**
     * htmlData is a JSON object: popUiType (FNConsts' UI types, else the small dialog), title and
     * content, the policy's HTML.
     */
    public void parseHtmlData(String htmlData) {
        try {
            JSONObject json = new JSONObject(htmlData);
            popUiType = json.optString("popUiType");
            title = json.optString("title", title);
            content = json.optString("content");
        } catch (Exception e) {
            LogUtil.e("htmlData parse error: " + e);
        }
    }

    public boolean isFullScreen() {
        return FNConsts.CONSTS_UI_TYPE_FULL_SCREEN.equals(popUiType);
    }

    public boolean isWenMingUiType() {
        return FNConsts.CONSTS_UI_TYPE_WENMING.equals(popUiType);
    }

    public boolean isLieWangUiType() {
        return FNConsts.CONSTS_UI_TYPE_LIEWANG.equals(popUiType);
    }

    public boolean isNeedReShowPop() {
        return needReShowPop;
    }

    public void setNeedReShowPop(boolean needReShowPop) {
        this.needReShowPop = needReShowPop;
    }

    public String getPopAfterUpdateID() {
        return popAfterUpdateID;
    }

    public String getPopUpdateVersion() {
        return popUpdateVersion;
    }
}
