/*
 * Feeds game lifecycle and payment events into the MobileAnalytics library and mirrors several of
 * them as xm_stat custom events through FNLog2Manager. init builds the analytics client on the UI
 * thread and then records an Open event. The client gets a media id from FNToolConfig, a channel
 * id resolved from the SDK channel name, and a device id read from ChannelEnv. Custom events, pay
 * completion and basic-info queries arrive as function names through invoke, while logLoginFinish
 * and logCreateRole come through adapter callbacks. mActivity and mUid are shared state: init or
 * login must set mActivity before any method that posts to the UI thread, and mUid stays empty
 * until logLoginFinish.
 */
package com.lanvelor.fnsdk.tool.xm_stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.m4399.analy.api.AnalyticsMedia;
import cn.m4399.analy.api.AnalyticsMiitMdid;
import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.AnalyticsUser;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileEvent;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * xm_stat 统计插件
 */
public class FNToolAdapter extends SsjjFNAdapter {
    // 事件名称
    private final static String YD_LOG_EVENT = "xm_stat";

    //默认缓存条数
    private final static int FLUSH_BUFF_SIZE = 5;

    //默认缓存时长
    private final static int FLUSH_INTERVAL = 1;

    /**
     * Function names accepted by isSurportFunc and dispatched by invoke; any other name makes
     * invoke return false.
     */
    private final static String FUNC_GET_BASIC_INFO = "xmStat_getBasicInfo";
    private final static String FUNC_LOG_CUSTOM_EVENT = "xmStat_logCustomEvent";
    private final static String FUNC_LOG_PAY_FINISH = "func_logPayFinish";

    /**
     * Activity used for every runOnUiThread post, for the reflection channel lookups and for
     * reading package metadata; assigned by init and login.
     */
    private Activity mActivity;
    /**
     * Uid attached to Recharge and xm_stat events; it stays empty until logLoginFinish stores the
     * logged-in uid.
     */
    private String mUid = "";

    /**
     * Registering in the constructor, rather than in init, puts the OAID observer in place as soon
     * as the adapter exists.
     */
    public FNToolAdapter() {
        Log.i("fnsdk", "xm_stat FNToolAdapter 创建时，注册获取oaid回调");
        registerGetOaidCallback();
    }

    @Override
    public boolean isSurportFunc(String func) {
        if (FUNC_LOG_CUSTOM_EVENT.equals(func) || FUNC_LOG_PAY_FINISH.equals(func) || FUNC_GET_BASIC_INFO.equals(func)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true for the three supported names even when the work fails; failures reach the
     * caller only through the listener, with code 0 for success and 1 for failure. Custom events
     * and pay completion are posted to the UI thread, so invoke returns before they are recorded.
     */
    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.i("tool: invoke -> " + func + ", params: " + params);

        if (FUNC_LOG_CUSTOM_EVENT.equals(func)) {
            logCustomEvent(params, listener);
            return true;
        }

        if (FUNC_LOG_PAY_FINISH.equals(func)) {
            logPayFinish(params);
            return true;
        }

        if (FUNC_GET_BASIC_INFO.equals(func)) {
            try {
                // The library's string is returned under the key basicInfo; a null listener simply
                // discards it.
                String basicInfo = MobileAnalytics.getBasicInfo();
                SsjjFNParams ret = new SsjjFNParams();
                ret.put("basicInfo", basicInfo);
                if (listener != null) listener.onCallback(0, "获取基础信息成功", ret);
            } catch (Exception e) {
                e.printStackTrace();

                if (listener != null) listener.onCallback(1, "获取基础信息失败", null);
            }
            return true;
        }

        return false;
    }

    @Override
    public void init(final Activity activity, SsjjFNInitListener listener) {
        LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);

        // Set at once so methods that post to mActivity work even before the Runnable below has
        // run.
        mActivity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                // uid starts empty and is filled later by logLoginFinish; vid is the ChannelEnv
                // device id, or "" when it cannot be read. useCustomProvideMiitMdid(true) pairs
                // with registerGetOaidCallback, which supplies the id through
                // setAnalyticsMiitMdid.
                new MobileAnalytics.Initializer(mActivity)
                    .withMedia(new AnalyticsMedia().withMediaId(FNToolConfig.mediaId)
                        .withChannelId(getChannelId()))
                    .withUser(new AnalyticsUser().withUid("").withVid(getDid()))
                    .withOptions(new AnalyticsOptions()
                        .useDebuggable(FNToolConfig.isDebug) // 注意开关是否正确
                        .withAutoTrace(FNToolConfig.isAutoTrace) // 根据实时情况决定是否自动采集
                        .withFlushBuffSize(FLUSH_BUFF_SIZE)
                        .withFlushInterval(FLUSH_INTERVAL)
                        .useCustomProvideMiitMdid(true))
                    .initialize();

                // Open is committed only after initialize, and the same name is mirrored to
                // xm_stat with empty params.
                MobileEvent.maker("Open")
                    .commit();

                LogUtil.i("Analy: Open");

                // 易点统计
                logYDCustomEvent("Open", "");
            }// end run
        });
    }

    /**
     * Observes "oaid" events from FNEventManager. Only an event named oaid with state "1" is acted
     * on: its oaid value is passed as the mdid, with the other two ids left empty. Events with
     * null params are ignored.
     */
    private void registerGetOaidCallback() {
        String[] types = new String[]{"oaid"};
        FNEventManager.getInstance().addObserver(types, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String data, SsjjFNParams params) {
                if (params != null) {
                    String eventName = params.get("eventName");
                    String eventState = params.get("eventState");

                    Log.i("fnsdk", "=== fnsdk receive event=" + eventName + ", state=" + eventState + ", data=" + params.get("eventData"));

                    if ("oaid".equals(eventName) && eventState.equals("1")) {
                        String oaid = params.get("oaid");

                        Log.i("fnsdk", "回调中获取到oaid：" + oaid);
                        MobileAnalytics.setAnalyticsMiitMdid(new AnalyticsMiitMdid(true, "", oaid, ""));
                    }
                }
            }
        });
    }

    /**
     * Turns one SsjjFNParams into one MobileEvent: eventName supplies the event name and every
     * other key becomes a property. For example eventName=level_up and level=5 commit event
     * level_up with property level set to 5. Any exception, including one from commit, reports
     * code 1 to the listener instead.
     */
    private void logCustomEvent(final SsjjFNParams params, final SsjjFNListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = params.get("eventName");

                    MobileEvent mobileEvent = MobileEvent.maker(eventName);
                    for (String key : params.keys()) {
                        if ("eventName".equals(key)) continue;
                        mobileEvent.property(key, params.get(key));
                    }
                    mobileEvent.commit();

                    if (listener != null) listener.onCallback(0, "埋点上报成功", null);

                    LogUtil.i("Analy: " + eventName + ", params: " + params);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (listener != null) listener.onCallback(1, "埋点上报失败", null);
                }
            }
        });
    }

    /**
     * Records a completed payment in three steps, in this order: an xm_stat recharge_invoked event
     * with the raw params, a MobileAnalytics Recharge event with device fields and the product
     * price, then xm_stat recharge_success. An exception after the first step skips everything
     * after it, including recharge_success, and is only printed.
     */
    private void logPayFinish(final SsjjFNParams params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 易点统计
                    logYDCustomEvent("recharge_invoked", params.toJson());

                    // 先用getObj获取商品信息
                    Object objProduct = params.getObj("param_pay_productinfo");

                    // 取不到时用get获取json串
                    if (objProduct == null) {
                        LogUtil.i("getObj(param_pay_productinfo) return null, try get(param_pay_productInfo)");
                        objProduct = params.get("param_pay_productInfo");
                    }

                    LogUtil.i("param_pay_productinfo: " + objProduct);
                    if (objProduct == null) {
                        LogUtil.e("Not found param_pay_productinfo, params=" + params);
                    }

                    SsjjFNProduct product = null;

                    // Accepted forms are a product object used as is, SsjjFNParams or FNParam
                    // converted via JSON, or a JSON string. Without a product (none, a malformed
                    // string or another type) Recharge goes with an empty money.
                    if (objProduct instanceof SsjjFNProduct) {
                        product = (SsjjFNProduct) objProduct;
                    } else if (objProduct instanceof SsjjFNParams) {
                        product = new SsjjFNProduct();
                        product.fromJson(((SsjjFNParams) (objProduct)).toJson());
                    } else if (objProduct instanceof FNParam) {
                        product = new SsjjFNProduct();
                        product.fromJson(((FNParam) objProduct).toJson());
                    } else if (objProduct instanceof String) {
                        try {
                            JSONObject json = new JSONObject(((String) objProduct));
                            product = new SsjjFNProduct();
                            product.fromJson(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A product whose price is empty also yields "", so Recharge is still
                    // committed; a price of "6" is sent as money "6" unchanged.
                    String price = "";
                    if (product != null && !TextUtils.isEmpty(product.price)) {
                        price = product.price;
                    }

                    LogUtil.i("price: " + price);

                    // Device fields are the ChannelEnv static values at this moment; only the
                    // model is read from Build directly.
                    MobileEvent.maker("Recharge")
                        .property("$androidid", ChannelEnv.androidId)
                        .property("money", price)
                        .property("$app_version", ChannelEnv.appVer)
                        .property("$brand", ChannelEnv.phoneBrand)
                        .property("$imei", ChannelEnv.imei)
                        .property("$model", Build.MODEL)
                        .property("$network_type", ChannelEnv.networkName)
                        .property("$package_name", ChannelEnv.pkg)
                        .property("$system", ChannelEnv.osVer)
                        .property("$oaid", ChannelEnv.oaid)
                        .property("uid", mUid)
                        .property("vid", getDid())
                        .commit();

                    // 易点统计
                    logYDCustomEvent("recharge_success", params.toJson());

                    LogUtil.i("Analy: Recharge");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// end run
        });
    }

    /**
     * Maps the SDK channel name to the id given to MobileAnalytics. A name starting with one of
     * six prefixes calls the matching getter, and since no prefix begins another, at most one
     * branch matches. A non-empty vendor id replaces the channel; otherwise the channel is kept,
     * and an empty channel falls back to the manifest FNPID. For example "abc" stays "abc", and ""
     * with FNPID 1234 becomes "1234". It runs again for every xm_stat event, so the reflection
     * lookups repeat each time.
     */
    private String getChannelId() {
        String channelId = FNInfo.getFNChannel();
        String vendorChannelId = "";
        if (channelId.startsWith(CHANNEL_TOUTIAO)) {
            //头条
            vendorChannelId = getToutiaoChannel();
        } else if (channelId.startsWith(CHANNEL_KUAISHOU)) {
            //快手
            vendorChannelId = getKuaishouChannel();
        } else if (channelId.startsWith(CHANNEL_GDT)) {
            //广点通
            vendorChannelId = getGDTChannel();
        } else if (channelId.startsWith(CHANNEL_BILIBILI)) {
            //bilibili
            vendorChannelId = getChannelBiliBili();
        } else if (channelId.startsWith(CHANNEL_WANGYI)) {
            //网易
            vendorChannelId = getChannelWangyi();
        } else if (channelId.startsWith(CHANNEL_TAPTAP)) {
            //Taptap
            vendorChannelId = getChannelTaptap();
        }

        if (vendorChannelId.isEmpty()) {
            if (channelId.isEmpty()) {
                //无渠道，则使用fnpid
                channelId = getFNPID();
            }
        }else {
            channelId = vendorChannelId;
        }

        LogUtil.i("xm_stat channelId = " + channelId);
        return channelId;
    }
    //渠道Taptap
    private final static String CHANNEL_TAPTAP = "4399hezi_taptap";
    /**
     * Returns the full channel name, so channels with this prefix keep their own name as the id.
     */
    private String getChannelTaptap(){
        return FNInfo.getFNChannel();
    }
    // 渠道wy
    private final static String CHANNEL_WANGYI = "4399hezi_wy";
    /**
     * Same as getChannelTaptap: the channel name itself becomes the id.
     */
    private String getChannelWangyi(){
        return FNInfo.getFNChannel();
    }
    //渠道BiliBili
    private final static String CHANNEL_BILIBILI = "4399hezi_bilibili";
    /**
     * A fixed id for every channel with this prefix, whatever follows the prefix.
     */
    private String getChannelBiliBili(){
        return "BiliBili";
    }
    //渠道快手
    private final static String CHANNEL_KUAISHOU = "4399hezi_ks";
    /**
     * Calls a static getChannel(Context) on a vendor class found by name. If that class is not
     * bundled, the lookup throws and is caught, and "" lets getChannelId keep the plain channel. A
     * null or empty result also becomes "".
     */
    private String getKuaishouChannel(){
        String channelStr = "";
        try {
            LogUtil.i("反射调用快手接口获取渠道id");
            Class<?> channelClass = Class.forName("com.kwai.monitor.payload.TurboHelper");
            Method method = channelClass.getMethod("getChannel", Context.class);
            String ksChannel = (String) method.invoke(null, mActivity);
            LogUtil.i("快手渠道id：" + ksChannel);
            channelStr = ksChannel;
            if (ksChannel == null || ksChannel.isEmpty()) {
                channelStr = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelStr;
    }
    //头条
    private final static String CHANNEL_TOUTIAO = "4399hezi_toutiao";
    /**
     * Same reflection pattern as getKuaishouChannel against another vendor class; any failure
     * yields "".
     */
    private String getToutiaoChannel(){
        String channelStr = "";
        try {
            LogUtil.i("反射调用头条接口获取渠道id");
            Class<?> channelClass = Class.forName("com.bytedance.hume.readapk.HumeSDK");
            Method method = channelClass.getMethod("getChannel", Context.class);
            String channel = (String) method.invoke(null, mActivity);
            LogUtil.i("头条渠道id：" + channel);
            channelStr = channel;
            if (channel == null || channel.isEmpty()) {
                channelStr = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelStr;
    }
    //广点通
    private final static String CHANNEL_GDT = "4399hezi_gdt";
    /**
     * Same pattern against a helper class in this SDK's gdt_action tool package; if that class is
     * not on the classpath, "" is returned.
     */
    private String getGDTChannel(){
        String channelStr = "";
        try {
            LogUtil.i("反射调用广点通接口获取渠道id");
            Class<?> channelClass = Class.forName("com.lanvelor.fnsdk.tool.gdt_action.ChannelReaderUtil");
            Method method = channelClass.getMethod("getChannel", Context.class);
            String channel = (String) method.invoke(null, mActivity);
            LogUtil.i("广点通渠道id：" + channel);
            channelStr = channel;
            if (channel == null || channel.isEmpty()) {
                channelStr = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelStr;
    }

    /**
     * Looks up ChannelEnv.deviceId by reflection; a missing class or field is caught and leaves
     * the value "".
     */
    private String getDid() {
        String value = "";

        try {
            Class<?> channelEnvClass = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
            Field field = channelEnvClass.getDeclaredField("deviceId");

            // value ends up as the field's text, or "" when the field is null or unreadable.
            value = getStaticFieldValue(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * field.get(null) works only for static fields; an instance field throws, which also gives "".
     */
    private static String getStaticFieldValue(Field field) {
        String value = "";
        try {
            // A null field value makes toString throw, and the method returns "".
            Object obj = field.get(null);
            value = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the integer metadata com.lanvelor.fnsdk.FNPID from the manifest and returns it as
     * text, so 1234 becomes "1234". Bundle.getInt yields 0 for a missing key, giving "0"; any
     * exception during the lookup leaves "".
     */
    private String getFNPID() {
        String channel_id = "";
        try {
            PackageManager packageManager = mActivity.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(mActivity.getPackageName(),
                PackageManager.GET_META_DATA);
            int fnPid = appInfo.metaData.getInt("com.lanvelor.fnsdk.FNPID");
            channel_id += fnPid;
            LogUtil.i("channel_id = " + channel_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel_id;
    }

    // 易点统计
    public void logYDCustomEvent(String eventName, String params) {
        try {
            String eventValue = String.format("params:%s|uid:%s|rid:%s|channel:%s|vid:%s|flush_buff_size:%s|flush_interval:%s",
                params,
                mUid,
                ChannelEnv.rid,
                getChannelId(),
                getDid(),
                FLUSH_BUFF_SIZE,
                FLUSH_INTERVAL
            );
            SsjjFNParams logParams = new SsjjFNParams();
            logParams.put("event", YD_LOG_EVENT);
            logParams.put("eventname", eventName);
            logParams.put("eventvalue", eventValue);
            FNLog2Manager.getInstance().logCustomEvent(YD_LOG_EVENT, logParams);
            LogUtil.i("xm_stat -> logYDCustomEvent" + " eventName = " + eventName + " eventValue = " + eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs; nothing is flushed or shut down here.
     */
    @Override
    public void exit(SsjjFNExitListener listener) {
        LogUtil.i("tool: exit");
    }

    @Override
    public void logLoginFinish(String uid) {
        // Stored before the post, so Recharge and xm_stat events built after this call carry the
        // uid even if setUid has not run yet.
        mUid = uid;
        LogUtil.i("tool: logLoginFinish(" + uid + ")");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAnalytics.setUid(mUid);
            }
        });
    }

    /**
     * Keeps the latest activity, so later UI-thread posts and reflection calls use it.
     */
    @Override
    public void login(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * This override and the ones after it through showBBS are empty, except logCreateRole, so
     * those SDK calls have no effect in this plugin.
     */
    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {

    }

    @Override
    public void setOauthData(Activity activity, String oauthData) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {

    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {

    }

    @Override
    public void showFloatBar(Activity activity) {

    }

    @Override
    public void hideFloatBar(Activity activity) {

    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void share(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    /**
     * 进入区服
     */
    @Override
    public void logEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {

    }

    /**
     * 创建角色事件
     * @param roleId 角色ID
     * @param roleName 角色名
     * @param serverId 服务器ID
     * @param serverName 服务器名
     */
    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        // Commits CreateRole with the four role and server fields, then mirrors the same four
        // fields as the JSON params of an xm_stat CreateRole event.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileEvent.maker("CreateRole")
                    .property("role_id", roleId)
                    .property("role_name", roleName)
                    .property("server_id", serverId)
                    .property("server_name", serverName)
                    .commit();

                LogUtil.i("Analy: CreateRole");
                SsjjFNParams reportData = new SsjjFNParams();
                reportData.put("role_id", roleId);
                reportData.put("role_name", roleName);
                reportData.put("server_id", serverId);
                reportData.put("server_name", serverName);
                logYDCustomEvent("CreateRole", reportData.toJson());
            }// end run
        });
    }

    /**
     * 选择区服
     */
    @Override
    public void logSelectServer(String serverId, String serverName, String roleId) {

    }

    /**
     * 上报角色等级
     */
    @Override
    public void logRoleLevel(String roleId, String roleLevel) {

    }

    // 游戏中心图标
    @Override
    public void showGameCenter(Activity activity) {

    }

    @Override
    public void showUserCenter(Activity activity) {

    }

    @Override
    public void showBBS(Activity activity) {
    }
}
