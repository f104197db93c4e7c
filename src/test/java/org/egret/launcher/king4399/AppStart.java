package org.egret.launcher.king4399;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.analy.ServerEnvironment;
import cn.m4399.operate.OperateCenter;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;
import com.lanvelor.fnsdk.tool.xm_stat.FNToolConfig;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import replacement.AnalyticsServer;
import replacement.FnLogServer;

/**
 * Starts the app in Robolectric against the server replacements on 127.0.0.1 and prints what the
 * screen shows and what the SDK logged:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static AnalyticsServer analytics;
    public static FnLogServer fnLog;

    /** Starts the replacements, points the settings at them and gives the device its ids. */
    public static void prepare(String oaid) throws Exception {
        analytics = new AnalyticsServer();
        fnLog = new FnLogServer();
        ServerEnvironment.CONFIG_URL = analytics.url() + "config";
        ServerEnvironment.AB_TEST_URL = analytics.url() + "abtest";
        ServerEnvironment.EVENT_URL = analytics.url() + "events";
        FNLog2Manager.URL_LOG = fnLog.url();
        FNToolConfig.mediaId = "media-1";
        MdidSdkHelper.deviceOaid = oaid;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1d2");
    }

    public static void stop() {
        analytics.stop();
        fnLog.stop();
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        prepare("A1B2C3D4-oaid");
        FNConfig4399Hezi.gameKey = "game-key-1";
        OperateCenter.giveAccount("u-1001", "Player1001", "state-1001", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.login();
        await(() -> !analytics.events("Open").isEmpty() && !fnLog.logs().isEmpty());
        System.out.println("== screen: "
                + ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText());
        System.out.println("== analytics server got: " + analytics.events);
        System.out.println("== FN log server got: " + fnLog.logs());
        System.out.println("== box SDK: set up with gameKey " + OperateCenter.getInstance().getConfig().gameKey
                + ", signed in as " + OperateCenter.getInstance().getCurrentUser().uid + ", asked for " + OperateCenter.requests);
        stop();
    }
}
