/*
 * Robolectric tests of the analytics library's rules, run against the test server and the init,
 * options, initializer, awaitEvent and waitFor helpers from AnalyticsTestBase. They cover
 * initialize's required inputs, batching by buffer size and by interval, the user info fixed at
 * commit, events cancelled by the fetched config, stored events that wait for the server, the
 * daily config fetch, AB-test and OAID timeouts, and debug logging. Each test sets up the server's
 * answers before calling init, because init is what fetches the config and sends stored events.
 */
package cn.m4399.analy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.m4399.analy.api.AnalyticsMedia;
import cn.m4399.analy.api.AnalyticsMiitMdid;
import cn.m4399.analy.api.MobileABTest;
import cn.m4399.analy.api.MobileAnalytics;
import cn.m4399.analy.api.MobileEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the analytics jobs rest on. */
public class AnalyticsRulesTest extends AnalyticsTestBase {

    /**
     * Counts the requests the server saw whose path ends in /config, the number of config fetches.
     */
    private static int configRequests(replacement.AnalyticsServer server) {
        return (int) server.received.stream().filter(r -> r.path.endsWith("/config")).count();
    }

    @Test
    public void initializeFailsWithoutContextMediaIdOrChannelId() throws Exception {
        init(options());
        // A null context, an empty media id and a missing channel id each leave the library not
        // inited, even after an earlier successful init.
        new MobileAnalytics.Initializer(null).withMedia(new AnalyticsMedia().withMediaId("m1").withChannelId("c"))
                .withOptions(options()).initialize();
        assertFalse(MobileAnalytics.isInited());
        initializer(options()).withMedia(new AnalyticsMedia().withMediaId("").withChannelId("c")).initialize();
        assertFalse(MobileAnalytics.isInited());
        initializer(options()).withMedia(new AnalyticsMedia().withMediaId("m1")).initialize();
        assertFalse(MobileAnalytics.isInited());
    }

    @Test
    public void eventsGoInBatchesOfTheBufferSize() throws Exception {
        // With a buffer of 2, A and B fill a batch and go out on their own; C waits alone until
        // the explicit flush.
        init(options().withFlushBuffSize(2));
        MobileEvent.maker("A").commit();
        MobileEvent.maker("B").commit();
        MobileEvent.maker("C").commit();
        awaitEvent("B");
        assertEquals(2, server.events.size());
        MobileAnalytics.flush();
        awaitEvent("C");
    }

    @Test
    public void eventsGoAfterTheIntervalWithoutAFullBatch() throws Exception {
        init(options().withFlushInterval(1));
        long start = System.currentTimeMillis();
        MobileEvent.maker("Timed").commit();
        awaitEvent("Timed");
        // With an interval of 1 and no full batch, the event must not arrive earlier than 900 ms
        // after it was committed.
        assertTrue(System.currentTimeMillis() - start >= 900);
    }

    @Test
    public void anEventKeepsTheUserInfoOfItsCommit() throws Exception {
        init(options());
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the library's event callback on "Hold" for up to 5 s, so that Committed is queued
        // while the uid changes twice.
        CallbackRegistry.Callback holder = model -> {
            try {
                if ("Hold".equals(model.getName())) hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
        CallbackRegistry.register(holder);
        MobileEvent.maker("Hold").commit();
        MobileAnalytics.setUid("uid-first");
        MobileEvent.maker("Committed").commit();
        MobileAnalytics.setUid("uid-second");
        hold.countDown();
        CallbackRegistry.unregister(holder);
        MobileAnalytics.flush();
        // Committed carries uid-first, the uid at its commit, even though uid-second was set
        // before it was processed.
        assertEquals("uid-first", awaitEvent("Committed").getString("uid"));
    }

    @Test
    public void eventsTheFetchedConfigCancelsAreNotSent() throws Exception {
        // The config fetched at init names Blocked as cancelled; Kept is sent and Blocked never
        // reaches the server.
        server.configData = "{\"cancelledEvents\":[\"Blocked\"]}";
        init(options());
        MobileEvent.maker("Blocked").commit();
        MobileEvent.maker("Kept").commit();
        MobileAnalytics.flush();
        awaitEvent("Kept");
        assertTrue(server.events("Blocked").isEmpty());
    }

    @Test
    public void storedEventsWaitForTheServerAndGoOutAtTheNextInitialize() throws Exception {
        // The server refuses event batches, so Kept has to stay stored; waitFor confirms that one
        // attempt was made.
        server.takeEvents = false;
        init(options());
        MobileEvent.maker("Kept").commit();
        MobileAnalytics.flush();
        waitFor("a refused batch", () -> server.received.stream().anyMatch(r -> r.path.endsWith("/events")));
        MobileAnalytics.release();
        MobileEvent.maker("AfterRelease").commit();
        server.takeEvents = true;
        init(options());
        awaitEvent("Kept");
        // An event committed after release is not stored, while Kept is sent again at the next
        // init once the server accepts.
        assertTrue(server.events("AfterRelease").isEmpty());
    }

    @Test
    public void configIsFetchedOnceADayAndAFailedFetchKeepsTheOptions() throws Exception {
        // A config code of 0 counts as a failed fetch, so the batch size stays at the option
        // value, 7.
        server.configCode = 0;
        init(options().withFlushBuffSize(7));
        assertEquals(7, UserInfoStore.getConfig().getSendBatchNum());
        server.configCode = 1;
        server.configData = "{\"sendBatchNum\":9}";
        init(options().withFlushBuffSize(7));
        assertEquals(9, UserInfoStore.getConfig().getSendBatchNum());
        init(options().withFlushBuffSize(7));
        // The third init on the same day does no fetch: two config requests in all, and the
        // fetched 9 still overrides the option.
        assertEquals(2, configRequests(server));
        assertEquals(9, UserInfoStore.getConfig().getSendBatchNum());
    }

    @Test
    public void abTestGivesTheDefaultOnTimeoutAndWhenOff() throws Exception {
        server.abValues = "{\"color\":\"red\"}";
        // The server answers after 600 ms, longer than the 100 ms timeout, so the callback gets
        // the default, blue.
        server.abDelayMillis = 600;
        init(options().useABTest(true));
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        MobileABTest.asyncFetchABTest("color", "blue", 100, answers::add);
        assertEquals("blue", answers.poll(5, TimeUnit.SECONDS));
        requestsDone();
        // The late answer doesn't call the callback a second time, but it fills the cache, which
        // then returns red.
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
        assertEquals("red", MobileABTest.fetchCacheABTest("color", "blue"));

        // Re-initialised without the AB test, the cache lookup gives the default again.
        init(options());
        assertEquals("blue", MobileABTest.fetchCacheABTest("color", "blue"));
    }

    @Test
    public void oaidFetchAnswersNullOnTimeoutAndOnlyOnce() throws Exception {
        init(options().useCustomProvideMiitMdid(true));
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        // Null is recorded as the string "null" because ArrayBlockingQueue rejects null elements.
        MiitMdidFetcherUtil.fetchOaidWithTimeout(RuntimeEnvironment.getApplication(),
                result -> answers.add(result == null ? "null" : result), 100);
        assertEquals("null", answers.poll(5, TimeUnit.SECONDS));
        // An id supplied after the 100 ms timeout must not trigger a second answer.
        MobileAnalytics.setAnalyticsMiitMdid(new AnalyticsMiitMdid(true, "a", "o", "v"));
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void inDebugEachEventIsLogged() throws Exception {
        init(options().useDebuggable(true));
        MobileEvent.maker("Logged").commit();
        MobileAnalytics.flush();
        awaitEvent("Logged");
        // In debug mode the library logs each event's JSON under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("\"event\": \"Logged\"")));
    }
}
