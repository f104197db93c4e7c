/*
 * Sets up and runs the whole launch under Robolectric against three local servers, and shares its
 * helpers with other tests. prepare starts the servers, points the analytics, FN log and
 * init-config URLs at them, and sets the media id and Android id. stop shuts the servers down and
 * belongs after each prepare. await polls a condition while draining the main looper. The start
 * test goes through a first launch with the privacy dialog agreed, a login, and a second launch
 * through a fresh FNApplication, printing what each server received.
 */
package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.analy.ServerEnvironment;
import cn.m4399.operate.OperateCenter;

import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.tool.privacy_policy.FNApplication;
import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;
import com.lanvelor.fnsdk.tool.xm_stat.FNToolConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import replacement.AnalyticsServer;
import replacement.FnLogServer;
import replacement.InitConfigServer;

/**
 * Starts the app in Robolectric against the server replacements on 127.0.0.1 and prints what the
 * screen shows and what the SDK logged:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Set by prepare and read by MainActivityTest through static imports, so prepare must run
     * before any of its helpers.
     */
    public static AnalyticsServer analytics;
    public static FnLogServer fnLog;
    /** Answers no init config (a failed request: the launch goes on without a privacy dialog) until one is set. */
    public static InitConfigServer initCfg;

    /** Starts the replacements, points the settings at them and gives the device its Android id. */
    public static void prepare() throws Exception {
        analytics = new AnalyticsServer();
        fnLog = new FnLogServer();
        // These URLs are static fields, so they stay pointed at this run's servers until the next
        // prepare replaces them.
        ServerEnvironment.CONFIG_URL = analytics.url() + "config";
        ServerEnvironment.AB_TEST_URL = analytics.url() + "abtest";
        ServerEnvironment.EVENT_URL = analytics.url() + "events";
        FNLog2Manager.URL_LOG = fnLog.url();
        initCfg = new InitConfigServer();
        SsjjFNLang.URL_INIT_CFG = initCfg.initCfgUrl();
        SsjjFNLang.URL_POP_STAT = initCfg.popStatUrl();
        FNToolConfig.mediaId = "media-1";
        // The Android id a1d2 is what the tests later expect back as vid and $androidid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1d2");
    }

    public static void stop() {
        analytics.stop();
        fnLog.stop();
        initCfg.stop();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns true without idling.
        // Otherwise each round idles the looper, sleeps 20 ms so background threads can deliver,
        // and gives up once 10 s have passed since the call.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output to the console, next to the printed lines.
        ShadowLog.stream = System.out;
        prepare();
        List<String> oaidEvents = new ArrayList<>();
        // Registered before the launch so the oaid event sent during startup is caught.
        FNEventManager.getInstance().addObserver(new String[]{"oaid"}, (code, data, params) ->
                oaidEvents.add("state " + params.get("eventState") + ": " + params.get("eventData")));
        FNConfig4399Hezi.gameKey = "game-key-1";
        OperateCenter.giveAccount("u-1001", "Player1001", "state-1001", "");
        // Gives the init-config server a config with privacy text, so this first launch shows a
        // dialog.
        initCfg.initConfig = InitConfigServer.config(true, "1.1", "pop", "full",
                "<p>We collect your device id and OAID for statistics.</p>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the init-config request returns, so it is awaited rather
        // than looked up at once.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== first launch, privacy dialog: " + dialog.getClass().getSimpleName() + " "
                + texts(dialog.getWindow().getDecorView()) + "-> agree");
        // Once agreed, the launch goes on; the Open event reaching the analytics server shows that
        // it did.
        clickAgree(dialog.getWindow().getDecorView());
        await(() -> !analytics.events("Open").isEmpty());
        activity.login();
        // Waits on both servers so that the lines printed below show what each one received.
        await(() -> !analytics.events("Open").isEmpty() && !fnLog.logs().isEmpty());
        System.out.println("== screen: "
                + ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText());
        System.out.println("== oaid tool: " + oaidEvents);
        System.out.println("== analytics server got: " + analytics.events);
        System.out.println("== FN log server got: " + fnLog.logs());
        System.out.println("== box SDK: set up with gameKey " + OperateCenter.getInstance().getConfig().gameKey
                + ", signed in as " + OperateCenter.getInstance().getCurrentUser().uid + ", asked for " + OperateCenter.requests);

        // the next launch: a new FNApplication (no hook once agreed), then the launch activity
        ReflectionHelpers.callInstanceMethod(new FNApplication(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second Open event shows that the next launch reached analytics.
        await(() -> analytics.events("Open").size() > 1);
        // One dialog came from the first launch, so the rest were shown on this one.
        System.out.println("== next launch, privacy dialogs shown: " + (ShadowDialog.getShownDialogs().size() - 1));
        System.out.println("== init-config server got: " + initCfg.received.size() + " requests, pop stats "
                + initCfg.popActions());
        stop();
    }

    private static String texts(View view) {
        // A TextView is a leaf; its trimmed text is wrapped in brackets, and since buttons are
        // TextViews, their labels appear too.
        if (view instanceof TextView) return "[" + ((TextView) view).getText().toString().trim() + "] ";
        StringBuilder texts = new StringBuilder();
        // The loop condition ends at once for any view that is not a group, giving an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void clickAgree(View view) {
        // The label is matched against SsjjFNLang.PRIVACY_AGREE, and the walk goes on after a
        // click, so every matching button in the tree is clicked.
        if (view instanceof Button && SsjjFNLang.PRIVACY_AGREE.equals(((Button) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickAgree(((ViewGroup) view).getChildAt(i));
        }
    }
}
