/*
 * Exercises MainActivity's statistics jobs end to end: it launches the activity, calls its invoke
 * and log methods, and reads back what reached the analytics and FN log servers started by
 * AppStart.prepare. Delivery is asynchronous, so the event and log helpers wait through
 * AppStart.await and keep the last match. If nothing arrives in time, they fail naming what was
 * expected. setUp clears the MIIT mdid before each launch, and tearDown releases MobileAnalytics
 * before the servers stop.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.egret.launcher.king4399.AppStart.analytics;
import static org.egret.launcher.king4399.AppStart.await;
import static org.egret.launcher.king4399.AppStart.fnLog;

import cn.m4399.analy.api.MobileAnalytics;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.platform.FNXiamenStatManager;
import com.lanvelor.fnsdk.tool.oaid.PluginImeiOaidProviderImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's jobs, against the replacements. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Only the code and params are kept, so calls.get(i)[1] is the params and the message is
     * dropped.
     */
    private final SsjjFNListener listener = (code, data, params) -> calls.add(new Object[]{code, params});

    @Before
    public void setUp() throws Exception {
        AppStart.prepare();
        MobileAnalytics.setAnalyticsMiitMdid(null);
    }

    @After
    public void tearDown() {
        MobileAnalytics.release();
        AppStart.stop();
    }

    /**
     * When given, platChannel is written into the app's manifest meta-data before the launch reads
     * it; null leaves the meta-data as it is.
     */
    private static MainActivity launch(String platChannel) {
        if (platChannel != null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                    .applicationInfo.metaData.putString("com.lanvelor.fnsdk.PLAT_CHANNEL", platChannel);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The properties of the last event of this name with this property value that reached the server. */
    private static JSONObject event(String name, String key, String value) throws Exception {
        // A one-slot array lets the lambda hand its match out.
        JSONObject[] found = new JSONObject[1];
        assertTrue(name, await(() -> {
            for (JSONObject event : analytics.events(name)) {
                JSONObject props = event.optJSONObject("properties");
                // With a null key, every event of the name matches; otherwise the property must
                // equal value. Each poll rescans all events and later matches overwrite earlier
                // ones, so the last one wins.
                if (key == null || value.equals(props.optString(key))) found[0] = props;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static JSONObject event(String name) throws Exception {
        return event(name, null, null);
    }

    /** The value of the last xm_stat log of this name that reached the FN log server. */
    private static String log(String name) throws Exception {
        String[] value = new String[1];
        assertTrue(name, await(() -> {
            for (Map<String, String> log : fnLog.logs()) {
                // Each poll rescans every log and keeps the eventvalue of the last one with this
                // eventname.
                if (name.equals(log.get("eventname"))) value[0] = log.get("eventvalue");
            }
            return value[0] != null;
        }));
        return value[0];
    }

    private static SsjjFNParams params(String... keyValues) {
        SsjjFNParams params = new SsjjFNParams();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    @Test
    public void startInitializesAnalyticsAndSendsOpen() throws Exception {
        launch(null);
        JSONObject open = event("Open");
        assertEquals("media-1", open.getString("$media_id"));
        // With no PLAT_CHANNEL meta-data the channel is 176, the same result as the empty case in
        // the channel test.
        assertEquals("176", open.getString("$channel"));
        assertEquals("a1d2", open.getString("vid"));
        String value = log("Open");
        // The value is pipe-separated: empty params and uid before login, a 36-character rid of
        // hex digits and dashes (the length and alphabet of a UUID string), then channel, vid and
        // the rest.
        assertTrue(value, value.matches("params:\\|uid:\\|rid:[-0-9a-f]{36}\\|channel:176\\|vid:a1d2\\|.*"));
    }

    @Test
    public void getBasicInfoAnswersZeroWithTheBasicInfo() throws Exception {
        // invoke is given null params here and still answers.
        launch(null).invoke("xmStat_getBasicInfo", null, listener);
        assertEquals(0, calls.get(0)[0]);
        // The basic info comes back as a JSON string under basicInfo.
        JSONObject info = new JSONObject(((SsjjFNParams) calls.get(0)[1]).get("basicInfo"));
        assertEquals("176", info.getString("$channel"));
    }

    @Test
    public void logCustomEventSendsTheOtherParamsAsProperties() throws Exception {
        launch(null).invoke("xmStat_logCustomEvent", params("eventName", "Level", "level", "7"), listener);
        JSONObject level = event("Level");
        assertEquals("7", level.getString("level"));
        // eventName names the event and is not copied into its properties.
        assertFalse(level.has("eventName"));
        assertEquals(0, calls.get(0)[0]);
    }

    @Test
    public void logPayFinishSendsRechargeForEachProductFormAndWithoutMoneyWhenThereIsNone() throws Exception {
        MainActivity app = launch(null);
        SsjjFNProduct product = new SsjjFNProduct();
        product.price = "6";
        FNParam fnParam = new FNParam();
        fnParam.put("price", "68");
        // The product info is given as a SsjjFNProduct, a SsjjFNParams and an FNParam, each with
        // its own price, and each is read.
        Object[] forms = {product, params("price", "30"), fnParam};
        for (Object form : forms) {
            SsjjFNParams pay = new SsjjFNParams();
            pay.putObj("param_pay_productinfo", form);
            app.invoke("func_logPayFinish", pay, null);
        }
        // This key has a capital I (productInfo) and its value is a JSON string; it is still read,
        // giving money 128.
        app.invoke("func_logPayFinish", params("param_pay_productInfo", "{\"price\":\"128\"}"), null);
        for (String price : new String[]{"6", "30", "68"}) event("Recharge", "money", price);
        JSONObject recharge = event("Recharge", "money", "128");
        assertEquals("a1d2", recharge.getString("$androidid"));
        assertEquals("com.xm4399.hdczjh2.huawei", recharge.getString("$package_name"));
        assertEquals("2.2.2", recharge.getString("$app_version"));
        assertTrue(log("recharge_invoked").contains("128"));
        log("recharge_success");

        // Without any product info, Recharge is still sent with an empty money property, and the
        // given params are logged.
        app.invoke("func_logPayFinish", params("other", "1"), null);
        event("Recharge", "money", "");
        // Five in total: the four priced calls plus this one.
        assertEquals(5, analytics.events("Recharge").size());
        assertTrue(log("recharge_invoked").contains("other"));
        assertTrue(log("recharge_success").contains("other"));
    }

    @Test
    public void logCreateRoleSendsTheRoleAndLogsIt() throws Exception {
        launch(null).logCreateRole("r1", "Hero", "s1", "Server 1");
        JSONObject role = event("CreateRole");
        assertEquals("r1", role.getString("role_id"));
        assertEquals("Hero", role.getString("role_name"));
        assertEquals("s1", role.getString("server_id"));
        assertEquals("Server 1", role.getString("server_name"));
        assertTrue(log("CreateRole").contains("\"role_name\":\"Hero\""));
    }

    @Test
    public void loginFinishPutsTheUidOnLaterEventsAndLogs() throws Exception {
        MainActivity app = launch(null);
        // logLoginFinish sets the uid that later events and logs carry, and the one
        // FNXiamenStatManager reports.
        app.logLoginFinish("u42");
        app.logCreateRole("r1", "Hero", "s1", "S");
        assertEquals("u42", event("CreateRole").getString("uid"));
        assertTrue(log("CreateRole").contains("|uid:u42|"));
        assertEquals("u42", FNXiamenStatManager.getInstance().getUid());
    }

    @Test
    public void theIdentifierSdkRefusesWithoutItsCertificateAndEventsGoWithoutOaidInTime() throws Exception {
        List<SsjjFNParams> oaidEvents = new ArrayList<>();
        FNEventManager.getInstance().addObserver(new String[]{"oaid"}, (code, data, params) -> oaidEvents.add(params));
        long start = System.currentTimeMillis();
        MainActivity app = launch(null);
        // The identifier SDK's init fails here, and startup has already sent an oaid event with
        // state 0 and no oaid.
        assertFalse(new PluginImeiOaidProviderImpl().init(RuntimeEnvironment.getApplication()));
        assertEquals("0", oaidEvents.get(0).get("eventState"));
        assertTrue(oaidEvents.get(0).get("eventData").endsWith("1008616"));
        assertNull(oaidEvents.get(0).get("oaid"));
        assertEquals("", ChannelEnv.oaid);
        app.invoke("xmStat_logCustomEvent", params("eventName", "E"), null);
        assertEquals("", event("E").optString("$oaid"));
        // The custom event is sent with an empty oaid instead of waiting for one; launch, init and
        // delivery together stay under 5 s.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void aSucceededOaidEventReachesAnalyticsAndAFailedOneIsNotForwarded() throws Exception {
        MainActivity app = launch(null);
        // The state 0 event is ignored even though it carries an oaid; only the state 1 event sets
        // $oaid, so OAID-7 rather than X reaches the custom event.
        FNEventManager.getInstance().notifyAll("oaid", params("eventName", "oaid", "eventState", "0", "oaid", "X"));
        FNEventManager.getInstance().notifyAll("oaid", params("eventName", "oaid", "eventState", "1", "oaid", "OAID-7"));
        app.invoke("xmStat_logCustomEvent", params("eventName", "E"), null);
        assertEquals("OAID-7", event("E").getString("$oaid"));
    }

    @Test
    public void xiamenStatManagerReadsTheBasicInfoAfterTheStart() throws Exception {
        FNXiamenStatManager stat = FNXiamenStatManager.getInstance();
        // Before the launch the manager has no channel or vid; the launch fills them in.
        assertEquals("", stat.getChannel());
        assertEquals("", stat.getVid());
        launch(null);
        assertEquals("176", stat.getChannel());
        assertEquals("a1d2", stat.getVid());
        assertEquals("", stat.getUid());
        assertEquals("media-1", stat.getMediaId());
    }

    @Test
    public void unknownFuncIsRefusedWithoutCallback() {
        assertFalse(launch(null).invoke("xmStat_unknown", params(), listener));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void channelIsTheVendorsTheFnChannelOrTheFnpid() throws Exception {
        // Each case is {PLAT_CHANNEL meta-data, expected $channel}. A bilibili name maps to
        // BiliBili, other 4399hezi names and plain values pass through, and an empty value falls
        // back to 176.
        String[][] cases = {{"4399hezi_bilibili_a", "BiliBili"}, {"4399hezi_ks_b", "4399hezi_ks_b"},
                {"4399hezi_taptap", "4399hezi_taptap"}, {"plain", "plain"}, {"", "176"}};
        for (String[] c : cases) {
            // Released first, so each launch sets MobileAnalytics up again with the new meta-data.
            MobileAnalytics.release();
            launch(c[0]);
            assertEquals(c[0], c[1], new JSONObject(MobileAnalytics.getBasicInfo()).getString("$channel"));
        }
    }
}
