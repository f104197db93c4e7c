/*
 * Decides at SDK init whether to show a privacy-consent dialog, and reports the outcome through
 * one stored callback. checkIsShowUserPrivacyTip saves the callback and fetches the init config
 * over HTTP. From the reply it builds a UerPrivacyEntry, then either continues init at once or
 * posts showPrivacyTip to the main thread. showDialog picks a dialog class by UI type, keeps it in
 * the shared dialog field and acts on its close code: confirm saves the agreed version and
 * continues init, and any other code reports a reject and ends the process. Pop statistics are
 * sent only when the entry needs a re-show.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LieWangUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyShowInterface;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;
import com.lanvelor.fnsdk.core.util.permission.privacyui.WenMingUserPrivacyTipDialog;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class PrivacyTipDialogManager {

    /**
     * stateNone, stateShow and stateError are the codes handed to onInitContinue; stateExit is
     * only used by handleBackStat to end the process.
     */
    int stateNone = 0;
    int stateShow = 1;
    private int stateExit = 2;
    private int stateError = 3;

    /**
     * Set on each checkIsShowUserPrivacyTip call and used by every later notifyInitContinue, so a
     * newer call replaces the earlier receiver.
     */
    private UserPrivacyResultCallback resultCallback;
    /**
     * The dialog currently tracked; createDialog sets it and closeDialog clears it, so only one is
     * held at a time.
     */
    private UserPrivacyShowInterface dialog;

    /**
     * Moves the dialog setup from the HTTP response callback onto the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts onClose calls for the current dialog; showDialog resets it to 0 so the confirm branch
     * runs only for the first close.
     */
    AtomicInteger closeCount = new AtomicInteger(0);

    public interface UserPrivacyResultCallback {
        /**
         * popTypes carries the config pop type on normal paths, "update", "new" or "" after a
         * confirm, "deny" for a disabled config, or an error text.
         */
        void onInitContinue(int state, UerPrivacyEntry entry, String popTypes);

    }

    /**
     * Checked in this order, so an entry matching several UI types gets the first match, and
     * anything unmatched falls back to the small dialog; the result is also kept in dialog for
     * closeDialog.
     */
    private UserPrivacyShowInterface createDialog(Context context, UerPrivacyEntry uerPrivacyEntry, UserPrivacyTipListener policyTipDialogListener) {
        if (uerPrivacyEntry.isWenMingUiType()) {
            dialog = new WenMingUserPrivacyTipDialog(context, uerPrivacyEntry, policyTipDialogListener);
        } else if (uerPrivacyEntry.isLieWangUiType()) {
            dialog = new LieWangUserPrivacyTipDialog(context, uerPrivacyEntry, policyTipDialogListener);
        } else if (uerPrivacyEntry.isFullScreen()) {
            dialog = new UserPrivacyTipDialog(context, uerPrivacyEntry, policyTipDialogListener);
        } else {
            dialog = new LittleUserPrivacyTipDialog(context, uerPrivacyEntry, policyTipDialogListener);
        }

        return dialog;
    }

    private String getSavedUpdateVersion(Activity activity) {
        // Defaults to "1.0" when nothing is saved, so an id of "1.0", "1" or lower is not treated
        // as new until a higher one arrives.
        return SharePrefUtils.getStringParam(activity, "fn_sp_permission", "pop_update_version", "1.0");
    }

    private String getPlatChannel(Context context) {
        try {
            // Reads the channel from manifest meta-data; any failure here, including an absent key
            // whose lookup yields null, ends in the empty string.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {

                Object appChannel = applicationInfo.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL");
                return appChannel.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    private void notifyInitContinue(int state, UerPrivacyEntry uerPrivacyEntry, String popTypes) {
        // Skipped silently when no callback was given.
        if (resultCallback != null) {
            resultCallback.onInitContinue(state, uerPrivacyEntry, popTypes);
        }
    }

    private void handleBackStat(Activity activity, int stat) {
        LogUtil.i("cur logBackStat: " + stat);
        if (activity != null) {
            // Only stateExit acts: it finishes the activity, then kills the process and calls
            // System.exit, so nothing after this call runs; a null activity skips it too.
            if (stat == stateExit) {
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    private void saveUpdateVersion(Activity activity, String updateVersion) {
        SharePrefUtils.setStringParam(activity, "fn_sp_permission", "pop_update_version", updateVersion);
    }

    public interface LogPopStatCallback {
        void onLogRequestResponse(int res, String desc);
    }

    private void reportPopStat(Activity activity, String action, UerPrivacyEntry uerPrivacyEntry) {
        reportPopStatWithCallback(activity, action, uerPrivacyEntry, null);
    }

    final void reportPopStatWithCallback(Activity activity, final String action, UerPrivacyEntry uerPrivacyEntry, final LogPopStatCallback callback) {
        // No request is made unless the entry needs a re-show, and the callback then gets -1 at
        // once.
        if (uerPrivacyEntry == null || !uerPrivacyEntry.isNeedReShowPop()) {
            if (callback != null) {
                callback.onLogRequestResponse(-1, "no need update log");
            }
            return;
        }

        // Sends the entry's pop id and the action ("pop", "click_confirm" or "click_reject" in
        // this class) along with the common log params.
        FNHttp http = FNHttp.create().url(SsjjFNLang.URL_POP_STAT).method("GET")
                .addParam("id", uerPrivacyEntry.getPopAfterUpdateID())
                .addParam("action", action)
                .addParam(SsjjFNLogManager.getInstance().fillCommonAll())
                .onResponse(new FNHttp.HttpCallBack() {
                    @Override
                    public void onResponse(int state, String code, String body) {
                        // With no callback the request still goes out and its reply is ignored.
                        if (callback == null) {
                            return;
                        }
                        // The callback gets 0 only when state is 1 and the body's res field is 1;
                        // a bad body, a non-1 res or a failed request all give -1 with a reason.
                        if (state == 1) {
                            try {
                                JSONObject jsonObject =
                                        new JSONObject(body);
                                if (jsonObject.optInt("res") == 1) {
                                    callback.onLogRequestResponse(0, "success");
                                } else {
                                    callback.onLogRequestResponse(-1, jsonObject.optString("desc"));
                                }
                            } catch (Throwable e) {
                                callback.onLogRequestResponse(-1, e.getMessage());
                            }
                        } else {
                            callback.onLogRequestResponse(-1, "request error");
                        }
                    }
                });
        http.exec(activity);
    }

    /**
     * Set when the init config request starts, and used to log the elapsed time on failure.
     */
    long initCfgStartTime;

    private void notifyInitCfgResponse(String jsonResponse) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("initcfg_response_data", jsonResponse);
        params.put("eventState", "1");
        params.put("eventName", "initcfg_response");
        // Broadcast to event listeners after every config response, with an empty data string when
        // no config could be read.
        FNEventManager.getInstance().notifyAll("initcfg_response", params);
    }

    /**
     * A newer pop version forces the dialog even if one was shown before; otherwise it shows only
     * when the config enables it and PermissionMgr has no record of an earlier showing. A null
     * activity or entry gives false.
     */
    private boolean shouldShowPrivacyDialog(final Activity activity, UerPrivacyEntry uerPrivacyEntry) {
        if (activity != null && uerPrivacyEntry != null) {
            if (needReShowForNewVersion(activity, uerPrivacyEntry)) {
                return true;
            }
            boolean hasShowPerDialog = PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(activity);
            LogUtil.i("===hasShowPerDialog:===" + hasShowPerDialog);
            return uerPrivacyEntry.isShowUserPrivacy && !hasShowPerDialog;
        }
        return false;
    }

    private boolean needReShowForNewVersion(Activity activity, UerPrivacyEntry uerPrivacyEntry) {
        // Needs all three: privacy display enabled, the entry flagged for re-show, and an id newer
        // than the saved one.
        return uerPrivacyEntry.isShowUserPrivacy && uerPrivacyEntry.isNeedReShowPop() && checkPopUpdateVersionIsNew(uerPrivacyEntry.getPopUpdateVersion(), getSavedUpdateVersion(activity));
    }

    final void showPrivacyTip(final Activity activity, UerPrivacyEntry uerPrivacyEntry) {
        String errorMsg = "";
        // A null entry is swapped for an empty one so the callback still receives an object.
        if (uerPrivacyEntry == null) {
            errorMsg = "uerPrivacyEntry is null";
            uerPrivacyEntry = new UerPrivacyEntry();
        } else if (activity != null) {
            try {
                showDialog(activity, uerPrivacyEntry);
            } catch (Throwable ex) {
                // Any throw from building or showing the dialog becomes a stateError callback
                // carrying the message.
                ex.printStackTrace();
                notifyInitContinue(stateError, uerPrivacyEntry, "show err:" + ex.getMessage());
            }
            return;
        } else {
            errorMsg = "activity is null";

        }
        notifyInitContinue(stateError, uerPrivacyEntry, errorMsg);
    }

    private void showDialog(final Activity activity, UerPrivacyEntry uerPrivacyEntry) {
        // The pop stat goes out before the dialog is built.
        reportPopStat(activity, "pop", uerPrivacyEntry);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SHOW);

        // Reset before the new dialog appears; closeDialog dismisses any earlier one, because
        // createDialog overwrites the dialog field.
        closeCount.set(0);
        closeDialog();
        createDialog(activity, uerPrivacyEntry, new UserPrivacyTipListener() {
            @Override
            public void onClose(int code, UerPrivacyEntry uerPrivacyEntry) {
                // Code 1 means confirm; every other code is handled as a reject.
                if (code == 1) {
                    // ignore repeated confirm clicks
                    if (closeCount.get() < 1) {
                        String popStr = "";
                        if (uerPrivacyEntry.isShowUserPrivacy) {
                            // popStr becomes "update" for a re-shown newer version and "new" for a
                            // first showing, and stays empty when privacy display is off.
                            popStr = uerPrivacyEntry.isNeedReShowPop() ? "update" : "new";
                        }
                        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_AGREE, popStr);
                        // Saving first means the same id is no longer newer at the next check:
                        // with "1.0" saved, id "1.1" is stored, so "1.1" then compares equal and
                        // no re-show follows.
                        saveHasShowCache(activity, uerPrivacyEntry, true);

                        // With stateShow this call only logs.
                        handleBackStat(activity, stateShow);
                        reportPopStat(activity, "click_confirm", uerPrivacyEntry);
                        // Init continues only after the cache and stat are written, and the dialog
                        // is closed last.
                        notifyInitContinue(stateShow, uerPrivacyEntry, popStr);
                        closeDialog();
                    }
                } else {
                    reportPopStat(activity, "click_reject", uerPrivacyEntry);
                    closeDialog();
                    // Exits the process after closing, so a reject sends no init callback.
                    handleBackStat(activity, stateExit);
                }
                // Counts both branches, so after any close a later confirm click is ignored.
                closeCount.incrementAndGet();
            }

        }).show();
    }

    public void checkIsShowUserPrivacyTip(final Activity activity, UserPrivacyResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_START);
        initCfgStartTime = System.currentTimeMillis();
        FNHttp.create().url(SsjjFNLang.URL_INIT_CFG).method("GET").beforeRequestAsync(new FNHttp.BeforeRequestCall() {
            @Override
            public void onBeforeRequest(FNRequestManager manager, FNHttpRequest httpRequest) {
                // Without a network the request is cancelled with -100, and the response listener
                // is invoked by hand so init still gets an answer.
                if (!NetStateUtils.isNetConnected(activity)) {
                    FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_ERROR, "-100");
                    manager.cancelWithError(-100, "net error");
                    if (manager.getResponseListener() != null) {
                        // Called with code 0, which onResponse treats as a failed request; it sends
                        // the empty initcfg_response.
                        manager.getResponseListener().onResponse(0, "0", "");
                    }
                } else {
                    // Adds the common init-check params before the request goes out.
                    SsjjFNLogManager.getInstance().addCommonInitCheck(manager.getFNHttp());
                }
            }
        }).onResponse(new FNHttp.HttpCallBack() {
            @Override
            public void onResponse(int state, String code, String body) {
                String htmlData = "";
                String popTypes = "";
                String channel = getPlatChannel(activity);
                String uerPrivacyId = "";
                String gameId = SsjjFNInitCfg.getInstance().getCfgValue(SSJJFNConsts.FN_INIT_CFG_KEY_APPID);
                String source = SsjjFNInitCfg.getInstance().getCfgValue(SSJJFNConsts.FIELD_INITCFG_URL);
                boolean isShowUserPrivacy = false;
                boolean hasReportHeguiCheck = false;

                // Built before the state check so that every path, including errors, passes an
                // entry to the callback.
                final UerPrivacyEntry uerPrivacyEntry = new UerPrivacyEntry(source, gameId, channel);
                RespInfo respInfo = null;

                String initCfgResponseData = "";
                boolean isCfgEnable = true;

                // On failure respInfo stays null, so this path ends in the "respInfo error"
                // callback; the mirror UI type set here stays on that entry.
                if (state != 1) {
                    uerPrivacyEntry.popUiType = FNConsts.CONSTS_CFG_KEY_MIRROR;
                    long useCostMs = System.currentTimeMillis() - initCfgStartTime;
                    FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_ERROR, "0");
                    FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_COST_TIME, "error#" + useCostMs);
                } else {
                    // A null parse result takes the same error path as a failed request.
                    respInfo = RespInfo.parseInitCfg(body);
                }

                if (respInfo != null) {
                    if (respInfo.initCfgRespond != null) {
                        htmlData = respInfo.initCfgRespond.htmlData;
                        popTypes = respInfo.initCfgRespond.popTypes;
                        // A popTypes equal to the disable key turns the dialog off, and one equal
                        // to the mirror key clears the hegui check report flag.
                        isShowUserPrivacy = !FNConsts.CONSTS_CFG_KEY_DISABLE.equals(popTypes);
                        hasReportHeguiCheck = !FNConsts.CONSTS_CFG_KEY_MIRROR.equals(popTypes);
                        uerPrivacyId = respInfo.initCfgRespond.id;
                        uerPrivacyEntry.initCfgRespond = respInfo.initCfgRespond;

                        initCfgResponseData = respInfo.initCfgRespond.getJsonString();
                        isCfgEnable = respInfo.initCfgRespond.isCfgEnable();
                    }
                    // The config id doubles as the update version and is compared dotted-number
                    // style against the saved one; with no config part the id is empty, which is
                    // never newer.
                    uerPrivacyEntry.popAfterUpdateID = uerPrivacyId;
                    uerPrivacyEntry.popUpdateVersion = uerPrivacyId;
                    uerPrivacyEntry.setNeedReShowPop(checkPopUpdateVersionIsNew(uerPrivacyId, getSavedUpdateVersion(activity)));

                    uerPrivacyEntry.parseHtmlData(htmlData);
                    uerPrivacyEntry.popTypes = popTypes;
                    uerPrivacyEntry.isShowUserPrivacy = isShowUserPrivacy;
                    uerPrivacyEntry.isReportHeguiCheck = hasReportHeguiCheck;
                    if (!isCfgEnable) {
                        // A disabled config lets init continue without showing anything.
                        notifyInitContinue(stateShow, uerPrivacyEntry, "deny");
                    } else if (shouldShowPrivacyDialog(activity, uerPrivacyEntry)) {
                        // Posted to the main looper so the dialog is built on the UI thread; the
                        // init callback comes later, from the dialog's close.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPrivacyTip(activity, uerPrivacyEntry);
                            }
                        });
                    } else {
                        notifyInitContinue(stateNone, uerPrivacyEntry, popTypes);
                    }
                } else {
                    notifyInitContinue(stateShow, uerPrivacyEntry, "respInfo error");
                }
                // Runs on every path, after the callback or the post.
                notifyInitCfgResponse(initCfgResponseData);
            }
        }).exec(activity);

    }

    /**
     * Compares dotted versions part by part from the left and stops at the first difference, and
     * extra parts in the current version make it newer. So "1.2" vs "1.1" and "1.0.1" vs "1.0" are
     * new, while "1.0" vs "1.0.1" and equal versions are not. An empty current is never new, an
     * empty saved one always is, and a non-number part makes parseInt throw, which returns false.
     */
    public boolean checkPopUpdateVersionIsNew(String curUpdateVersion, String lastUpdateVersion) {
        boolean isNew = false;
        try {
            LogUtil.i("当前更新版本号：" + curUpdateVersion + " 上个公告更新版本号：" + lastUpdateVersion );
            if(TextUtils.isEmpty(curUpdateVersion)){
                return false;
            }
            if (TextUtils.isEmpty(lastUpdateVersion)) {
                isNew = true;
            } else {
                String[] curUpdateVersionNum = curUpdateVersion.trim().split("\\.");
                String[] lastUpdateVersionNum = lastUpdateVersion.trim().split("\\.");
                for (int i = 0; i < curUpdateVersionNum.length; i++) {
                    if (i >= lastUpdateVersionNum.length) {
                        isNew = true;
                        break;
                    }
                    int curVersionNum = Integer.parseInt(curUpdateVersionNum[i]);
                    int lastVersionNum = Integer.parseInt(lastUpdateVersionNum[i]);
                    if (curVersionNum > lastVersionNum) {
                        isNew = true;
                        break;
                    } else if (curVersionNum < lastVersionNum) {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isNew;
    }

    /**
     * 关闭弹窗
     */
    public void closeDialog() {
        // Does nothing when no dialog is tracked; clearing the field keeps a second call from
        // dismissing the same dialog again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            LogUtil.i("弹窗重复弹出，关闭");
        }
    }

    public void saveHasShowCache(Activity activity, UerPrivacyEntry uerPrivacyEntry, boolean isAgree) {
        if (isAgree) {
            // The version is saved only on agreement and only when the entry is flagged for
            // re-show, while the shown flag is stored either way with isAgree.
            if (uerPrivacyEntry.isNeedReShowPop()) {
                saveUpdateVersion(activity, uerPrivacyEntry.getPopUpdateVersion());
            }
        }
        PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, isAgree);
    }


}
