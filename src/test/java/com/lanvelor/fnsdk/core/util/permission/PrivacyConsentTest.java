/*
 * Tests the privacy consent flow that runs at app launch, with replacement servers for the init
 * config (with its pop statistics) and for SDK logs. Each test sets the config the server returns,
 * launches MainActivity through Robolectric, and waits on the main looper for the consent dialog,
 * the SDK start, server-side pop actions or a log. Outcomes are checked through stored
 * preferences, the count of init config requests, shown dialogs, and the initcfg response data
 * captured from the SDK's event manager. A later launch is simulated by attaching a new
 * FNApplication before starting the activity again.
 */
package com.lanvelor.fnsdk.core.util.permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LieWangUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.WenMingUserPrivacyTipDialog;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.tool.privacy_policy.FNApplication;
import com.lanvelor.fnsdk.tool.privacy_policy.HookUtil;

import org.egret.launcher.king4399.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import replacement.FnLogServer;
import replacement.InitConfigServer;

/** Each launch: the manifest's FNApplication (its hook set up on the first launch) and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    /**
     * The checks look for this policy's plain text, so the markup must be rendered away in the
     * dialog's text views.
     */
    private static final String POLICY = "<p>We keep <b>your data</b> safe.</p>";

    private final InitConfigServer server = new InitConfigServer();
    private final FnLogServer logs = new FnLogServer();
    /**
     * Collects each initcfg_response payload; a copy-on-write list lets the event come from a
     * thread other than the test's.
     */
    private final List<String> initCfgResponses = new CopyOnWriteArrayList<>();

    public PrivacyConsentTest() throws Exception {
    }

    @Before
    public void setUp() {
        // The default config: enabled, policy version 1.9, pop type, full UI and the policy above;
        // tests replace it as they need.
        server.initConfig = InitConfigServer.config(true, "1.9", "pop", "full", POLICY);
        SsjjFNLang.URL_INIT_CFG = server.initCfgUrl();
        SsjjFNLang.URL_POP_STAT = server.popStatUrl();
        FNLog2Manager.URL_LOG = logs.url();
        FNEventManager.getInstance().addObserver(new String[]{"initcfg_response"},
                (code, type, params) -> initCfgResponses.add(params.get("initcfg_response_data")));
    }

    @After
    public void tearDown() {
        server.stop();
        logs.stop();
    }

    @Test
    public void firstLaunchShowsThePolicyAndAgreeStartsTheSdk() throws Exception {
        MainActivity first = launch();
        // Only a first launch without consent hooks the app.
        assertTrue(HookUtil.isHooked(first));
        Dialog dialog = dialog(1);
        assertTrue(dialog instanceof UserPrivacyTipDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("We keep your data safe."));
        assertFalse(started(first));

        click(dialog, SsjjFNLang.PRIVACY_AGREE);
        // Agreeing starts the SDK and reports click_confirm, and the stored pop version becomes
        // the policy's 1.9.
        waitFor(() -> started(first) && server.popActions().contains("click_confirm"));
        assertTrue(PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(first));
        assertEquals("1.9", SharePrefUtils.getStringParam(first, "fn_sp_permission", "pop_update_version", ""));

        MainActivity next = nextLaunch();
        assertFalse(HookUtil.isHooked(next));
        waitFor(() -> started(next));
        // The next launch fetches the config again but shows no new dialog, so one dialog in total
        // has been shown.
        assertEquals(2, initCfgRequests());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(shadows = ExitShadow.class)
    public void rejectSendsItAndEndsTheApp() throws Exception {
        MainActivity activity = launch();
        try {
            // Reject ends the app through killProcess, which ExitShadow turns into AppExit;
            // reaching fail means no exit was tried.
            click(dialog(1), SsjjFNLang.PRIVACY_REJECT);
            fail("the app went on");
        } catch (AppExit expected) {
        }
        assertTrue(activity.isFinishing());
        waitFor(() -> server.popActions().contains("click_reject"));
        // Rejecting stores no consent, and the SDK does not start.
        assertFalse(PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(activity));
        assertFalse(started(activity));
    }

    @Test
    public void aNewerPolicyShowsAgain() throws Exception {
        launch();
        click(dialog(1), SsjjFNLang.PRIVACY_AGREE);
        waitFor(() -> server.popActions().contains("click_confirm"));

        // 1.10 is newer than the agreed 1.9 when compared part by part, so a second dialog shows.
        server.initConfig = InitConfigServer.config(true, "1.10", "pop", "full", POLICY);
        nextLaunch();
        dialog(2);
    }

    @Test
    public void popTypesAndADisabledConfigGoOnWithoutADialog() throws Exception {
        server.initConfig = InitConfigServer.config(true, "1.9", FNConsts.CONSTS_CFG_KEY_DISABLE, "full", POLICY);
        MainActivity disabled = launch();
        // With the disable pop type the SDK starts without a dialog and logs a hegui_check record
        // whose value names that type.
        waitFor(() -> started(disabled) && report() != null);
        assertEquals(FNConsts.CONSTS_CFG_KEY_DISABLE, report().get("eventvalue"));

        server.initConfig = InitConfigServer.config(false, "1.9", "pop", "full", POLICY);
        // Logs are cleared so that report() finds only this launch's record.
        logs.received.clear();
        MainActivity notEnabled = launch();
        waitFor(() -> started(notEnabled) && report() != null);
        // A config that is not enabled reports deny and shows no dialog.
        assertEquals("deny", report().get("eventvalue"));
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        server.initConfig = InitConfigServer.config(true, "1.9", FNConsts.CONSTS_CFG_KEY_MIRROR, "full", POLICY);
        logs.received.clear();
        launch();
        click(dialog(1), SsjjFNLang.PRIVACY_AGREE);
        // the SDK's first log ("Open") is sent after where the report would have been
        waitFor(() -> logs.logs().stream().anyMatch(log -> "xm_stat".equals(log.get("name"))));
        // The mirror type sends no such report.
        assertEquals(null, report());
    }

    @Test
    public void noNetworkGoesOnWithAnEmptyResponse() throws Exception {
        // With no active network the request is skipped, the SDK still starts, and an empty
        // response is passed on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        waitFor(() -> started(activity));
        assertTrue(initCfgResponses.contains(""));
        assertEquals(0, server.received.size());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedRequestGoesOnWithAnEmptyResponse() throws Exception {
        // A null config makes the request fail; it is tried once, and the launch goes on with an
        // empty response.
        server.initConfig = null;
        MainActivity activity = launch();
        waitFor(() -> started(activity));
        assertEquals(Arrays.asList(""), initCfgResponses);
        assertEquals(1, initCfgRequests());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachUiTypeShowsItsDialog() throws Exception {
        // Each type maps to its own dialog class, and an unknown type falls back to
        // LittleUserPrivacyTipDialog; dialogs from earlier rounds stay in the shown list, so the
        // count grows by one per round.
        String[] types = {"full", FNConsts.CONSTS_UI_TYPE_WENMING, FNConsts.CONSTS_UI_TYPE_LIEWANG, "other"};
        Class<?>[] dialogs = {UserPrivacyTipDialog.class, WenMingUserPrivacyTipDialog.class,
                LieWangUserPrivacyTipDialog.class, LittleUserPrivacyTipDialog.class};
        for (int i = 0; i < types.length; i++) {
            server.initConfig = InitConfigServer.config(true, "1.9", "pop", types[i], POLICY);
            launch();
            Dialog dialog = dialog(i + 1);
            assertEquals(dialogs[i], dialog.getClass());
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("We keep your data safe."));
        }
    }

    @Test
    @Config(application = android.app.Application.class)
    public void policyVersionIsNewPartByPart() {
        PrivacyTipDialogManager manager = new PrivacyTipDialogManager();
        // Parts compare as numbers from the left, so 1.10 beats 1.9 and a longer version with an
        // equal prefix wins. An empty old version loses to 1.0, an empty or non-numeric new
        // version is not newer, and 1 is not newer than 1.0.
        assertTrue(manager.checkPopUpdateVersionIsNew("1.10", "1.9"));
        assertTrue(manager.checkPopUpdateVersionIsNew("1.2.1", "1.2"));
        assertTrue(manager.checkPopUpdateVersionIsNew("2", "1.0"));
        assertTrue(manager.checkPopUpdateVersionIsNew("1.0", ""));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.2", "1.2.1"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.9", "1.9"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.9", "1.10"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1", "1.0"));
        assertFalse(manager.checkPopUpdateVersionIsNew("", "1.0"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.x", "1.0"));
    }

    @Test
    public void aRepeatedConfirmIsIgnored() throws Exception {
        launch();
        Dialog dialog = dialog(1);
        click(dialog, SsjjFNLang.PRIVACY_AGREE);
        // A second tap on the same dialog must send nothing more: the pop actions stay pop, then
        // click_confirm.
        click(dialog, SsjjFNLang.PRIVACY_AGREE);
        nextLaunch();
        waitFor(() -> initCfgRequests() == 2 && server.popActions().contains("click_confirm"));
        assertEquals(Arrays.asList("pop", "click_confirm"), server.popActions());
    }

    /** The app's exit (Process.killProcess, before System.exit) thrown, so the test's JVM goes on. */
    @Implements(android.os.Process.class)
    public static class ExitShadow extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            throw new AppExit();
        }
    }

    /**
     * Unchecked, so it passes out through the click without being declared.
     */
    static class AppExit extends RuntimeException {
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A later launch: a new FNApplication attached (it hooks only without consent), then the launch activity. */
    private static MainActivity nextLaunch() {
        // Calls the protected attachBaseContext by reflection with the app's base context, as a
        // fresh process start would.
        ReflectionHelpers.callInstanceMethod(new FNApplication(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        return launch();
    }

    private static boolean started(MainActivity activity) {
        // The SDK counts as started once this invoke returns true.
        return activity.invoke("xmStat_getBasicInfo", new SsjjFNParams(), null);
    }

    private int initCfgRequests() {
        int n = 0;
        for (InitConfigServer.Received request : server.received) {
            if (request.path.endsWith("/initcfg")) n++;
        }
        return n;
    }

    private Map<String, String> report() {
        for (Map<String, String> log : logs.logs()) {
            if ("hegui_check".equals(log.get("name"))) return log;
        }
        return null;
    }

    private static Dialog dialog(int shown) throws InterruptedException {
        // Waits on the total count of shown dialogs, which spans every launch in the test, then
        // takes the newest one.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 seconds; the final assert makes a
        // timeout fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View view : views) {
            // Clicks the first Button in depth-first order whose text equals the label.
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    private static String texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        StringBuilder texts = new StringBuilder();
        for (View view : views) {
            // Buttons extend TextView, so their labels are joined in too, one text per line.
            if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        }
        return texts.toString();
    }

    private static void collect(View view, List<View> views) {
        // Pre-order walk: the view itself, then each child's subtree in turn.
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }
}
