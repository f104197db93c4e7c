/*
 * Gives each analytics test a shared fixture. Before each test a fresh AnalyticsServer is started
 * and the SDK's config, A/B and event URLs are pointed at it. After each test the SDK is released
 * and then the server stops. Helpers build a fixed initializer (media m1, channel ch1, user
 * u1/v1), initialize and wait for the executor, and poll the server until a record of a given name
 * arrives.
 */
package cn.m4399.analy;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import cn.m4399.analy.api.AnalyticsMedia;
import cn.m4399.analy.api.AnalyticsOptions;
import cn.m4399.analy.api.AnalyticsUser;
import cn.m4399.analy.api.MobileAnalytics;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.AnalyticsServer;

/** Runs the analytics SDK against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AnalyticsTestBase {
    protected AnalyticsServer server;

    @Before
    public void startServer() throws Exception {
        server = new AnalyticsServer();
        ServerEnvironment.CONFIG_URL = server.url() + "config";
        ServerEnvironment.AB_TEST_URL = server.url() + "abtest";
        ServerEnvironment.EVENT_URL = server.url() + "events";
        // One test sets this static device-id provider, so it is cleared here and every other test
        // starts without it.
        MobileAnalytics.setAnalyticsMiitMdid(null);
    }

    @After
    public void stopServer() {
        // The SDK is static, so it is released here so that the next test's init starts from
        // scratch.
        MobileAnalytics.release();
        server.stop();
    }

    /** Sends only on flush, unless a test says otherwise. */
    protected static AnalyticsOptions options() {
        // A buffer of 100 and an interval of 600 are large next to the few events a test commits,
        // so nothing is sent until flush.
        return new AnalyticsOptions().withFlushBuffSize(100).withFlushInterval(600);
    }

    protected static MobileAnalytics.Initializer initializer(AnalyticsOptions options) {
        return new MobileAnalytics.Initializer(RuntimeEnvironment.getApplication())
                .withMedia(new AnalyticsMedia().withMediaId("m1").withChannelId("ch1"))
                .withUser(new AnalyticsUser("u1", "v1"))
                .withOptions(options);
    }

    protected static void init(AnalyticsOptions options) throws Exception {
        initializer(options).initialize();
        assertTrue(MobileAnalytics.isInited());
        // Init queues its config and A/B requests on the thread pool, so waiting here lets later
        // checks on server.received see them.
        requestsDone();
    }

    /** Waits until the config and A/B requests made so far are answered. */
    protected static void requestsDone() throws Exception {
        // get() on the empty task returns once the executor reaches it, so this waits for earlier
        // tasks only as far as the executor runs tasks in submission order.
        ThreadPool.getExecutor().submit(() -> { }).get();
    }

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails after about 5 seconds; a condition that already holds
        // returns without sleeping.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
        }
    }

    /** The properties of the first record of this name that the server took. */
    protected JSONObject awaitEvent(String name) throws Exception {
        // The list is fetched again after the wait, so index 0 is known to exist.
        waitFor(name, () -> !server.events(name).isEmpty());
        List<JSONObject> events = server.events(name);
        return events.get(0).getJSONObject("properties");
    }
}
