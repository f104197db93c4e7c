/*
 * Drives the analytics SDK through its static API the way a game would, one scenario per test, and
 * checks what reaches the replacement server. Most tests initialize through the base fixture,
 * build events or profile records with their makers, then flush and await the named record. The
 * default options send only on flush, so a missing flush would leave the await to time out. Other
 * tests read values back directly without a server round trip: basic info, through data, state
 * JSON, A/B values and route points.
 */
package cn.m4399.analy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.m4399.analy.AnalyticsTestBase;

import android.app.Activity;
import android.app.ListActivity;
import android.net.Uri;
import android.util.Base64;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import replacement.LocalServer;

/** One test a job, as a game calls the analytics API. */
public class MobileAnalyticsTest extends AnalyticsTestBase {

    @Test
    public void initializeSetsUpAndASecondOneStartsAfresh() throws Exception {
        init(options());
        // A second initialize with new media replaces the first, and the later event's channel and
        // media id show it.
        initializer(options()).withMedia(new AnalyticsMedia().withMediaId("m2").withChannelId("ch2")).initialize();
        assertTrue(MobileAnalytics.isInited());
        MobileEvent.maker("E").commit();
        MobileAnalytics.flush();
        JSONObject props = awaitEvent("E");
        assertEquals("ch2", props.getString("$channel"));
        assertEquals("m2", props.getString("$media_id"));
    }

    @Test
    public void eventReachesTheServerWithItsPropertiesAndTheBasicInfo() throws Exception {
        init(options());
        // Covers each property type: string, int, boolean, a nested JSONObject, and a JSON string
        // parsed into an array. title lands both as $title and as the record's tag, route goes on
        // the record, and startTrack adds $event_duration.
        MobileEvent.maker("Buy").property("item", "sword").property("count", 3).property("vip", true)
                .property("extra", new JSONObject().put("a", 1)).propertyJson("list", "[1,2]")
                .title("Shop").route("[r]").startTrack().commit();
        // A view event goes out in the same flush; it is awaited last, so both records are
        // confirmed.
        MobileEvent.viewMaker().commit();
        MobileAnalytics.flush();
        JSONObject props = awaitEvent("Buy");
        assertEquals("sword", props.getString("item"));
        assertEquals(3, props.getInt("count"));
        assertTrue(props.getBoolean("vip"));
        assertEquals(1, props.getJSONObject("extra").getInt("a"));
        assertEquals(2, props.getJSONArray("list").length());
        assertEquals("Shop", props.getString("$title"));
        assertTrue(props.has("$event_duration"));
        assertEquals("u1", props.getString("uid"));
        assertEquals("v1", props.getString("vid"));
        assertEquals("ch1", props.getString("$channel"));
        JSONObject record = server.events("Buy").get(0);
        assertEquals("Shop", record.getString("tag"));
        assertEquals("[r]", record.getString("route"));
        awaitEvent("$view");
    }

    @Test
    public void profileRecordsReachTheServerWithTheirAction() throws Exception {
        init(options());
        // Each profile action arrives as its own record named profile_ plus the action; delete
        // carries no property of its own, so only the basic uid is checked on it.
        MobileProfile.setMaker().property("level", 5).commit();
        MobileProfile.setOnceMaker().property("first", "yes").commit();
        MobileProfile.appendMaker().property("tags", Arrays.asList("a", "b")).commit();
        MobileProfile.incrementMaker().property("coins", 10).commit();
        MobileProfile.deleteMaker().commit();
        MobileProfile.unsetMaker().property("first", true).commit();
        MobileAnalytics.flush();
        assertEquals(5, awaitEvent("profile_set").getInt("level"));
        assertEquals("yes", awaitEvent("profile_set_once").getString("first"));
        assertEquals("b", awaitEvent("profile_append").getJSONArray("tags").getString(1));
        assertEquals(10, awaitEvent("profile_increment").getInt("coins"));
        assertEquals("u1", awaitEvent("profile_delete").getString("uid"));
        assertTrue(awaitEvent("profile_unset").getBoolean("first"));
    }

    @Test
    public void basicInfoThroughDataAndPut() throws Exception {
        // Before init there is no basic info, only an empty JSON object.
        assertEquals("{}", MobileAnalytics.getBasicInfo());
        init(options());
        MobileAnalytics.put("level", 7);
        MobileAnalytics.put("vip", true);
        MobileAnalytics.put("name", "bob");
        JSONObject info = new JSONObject(MobileAnalytics.getBasicInfo());
        assertEquals("u1", info.getString("uid"));
        assertEquals("v1", info.getString("vid"));
        assertEquals("ch1", info.getString("$channel"));
        for (String key : Arrays.asList("$androidid", "$app_version", "$brand", "$model", "$network_type",
                "$package_name", "$system", "$client_timestamp")) {
            assertTrue(key, info.has(key));
        }
        assertEquals(7, info.getInt("level"));
        assertTrue(info.getBoolean("vip"));
        assertEquals("bob", info.getString("name"));
        // With a key list the result holds only the listed keys that exist; "absent" is dropped.
        assertEquals("{\"uid\":\"u1\",\"$channel\":\"ch1\"}",
                MobileAnalytics.getBasicInfo(Arrays.asList("uid", "$channel", "absent")));

        // Through data is Base64 of the JSON, then URL-encoded, so it is URL-decoded first and
        // then Base64-decoded.
        String through = Uri.decode(MobileAnalytics.getThroughData(Arrays.asList("uid", "vid")));
        assertEquals("{\"uid\":\"u1\",\"vid\":\"v1\"}", new String(Base64.decode(through, Base64.DEFAULT), "UTF-8"));
        // Without a key list the through data holds all the info, including values added with put.
        String all = new String(Base64.decode(Uri.decode(MobileAnalytics.getThroughData()), Base64.DEFAULT), "UTF-8");
        assertEquals("bob", new JSONObject(all).getString("name"));
        assertEquals("1.13.5+173", MobileAnalytics.getVersion());
    }

    @Test
    public void stateAndUserSettingsChangeLaterEvents() throws Exception {
        init(options());
        // Init fills distinctId and sid; setState then replaces them along with userAgent.
        JSONObject state = new JSONObject(MobileAnalytics.getState());
        assertFalse(state.getString("distinctId").isEmpty());
        assertFalse(state.getString("sid").isEmpty());
        MobileAnalytics.setState("{\"distinctId\":\"d9\",\"sid\":\"s9\",\"userAgent\":\"ua9\"}");
        state = new JSONObject(MobileAnalytics.getState());
        assertEquals("d9", state.getString("distinctId"));
        assertEquals("s9", state.getString("sid"));
        assertEquals("ua9", state.getString("userAgent"));

        // Setters called after init must show in the next event, while the channel from init
        // stays.
        MobileAnalytics.setUid("u9");
        MobileAnalytics.setVid("v9");
        MobileAnalytics.setAppEnv("test");
        MobileAnalytics.setUserAgent("agent");
        MobileEvent.maker("Later").commit();
        MobileAnalytics.flush();
        JSONObject props = awaitEvent("Later");
        assertEquals("u9", props.getString("uid"));
        assertEquals("v9", props.getString("vid"));
        assertEquals("ch1", props.getString("$channel"));
        assertEquals("test", props.getString("$app_env"));
        assertEquals("agent", props.getString("$user_agent"));
        // The distinctId given to setState comes out as $distinct_id.
        assertEquals("d9", props.getString("$distinct_id"));
    }

    @Test
    public void externalIdsAreStoredAndReported() throws Exception {
        // An id set before init is not reported: right after init there is no $ExternalID record.
        MobileExternalID.setSmid("early");
        init(options());
        assertTrue(server.events("$ExternalID").isEmpty());
        MobileExternalID.setSmid("sm1");
        MobileExternalID.setUmid("um1");
        MobileExternalID.setZxid("zx1");
        MobileExternalID.setZxappaid("app1");
        MobileAnalytics.flush();
        // Each of the four setters sends its own record; the last one (index 3) holds all four
        // ids, which shows that earlier ids stay stored.
        waitFor("4 ids", () -> server.events("$ExternalID").size() == 4);
        JSONObject props = server.events("$ExternalID").get(3).getJSONObject("properties");
        assertEquals("sm1", props.getString("$device_id"));
        assertEquals("um1", props.getString("vid"));
        assertEquals("zx1", props.getString("$visitor_id"));
        assertEquals("app1", props.getString("$zxappaid"));
    }

    @Test
    public void configIsFetchedWithASignedPostAndApplied() throws Exception {
        // A sendBatchNum of 2 from the config makes two committed events go out with no flush,
        // which the await for Two shows.
        server.configData = "{\"sendBatchNum\":2}";
        init(options());
        LocalServer.Received request = server.received.get(0);
        assertTrue(request.path.endsWith("/config"));
        // The query holds a timestamp and a 32-character sign in either order, and the POST body
        // carries the media id.
        assertTrue(request.query, request.query.matches("(timestamp=\\d+&sign=\\w{32}|sign=\\w{32}&timestamp=\\d+)"));
        assertEquals("m1", new JSONObject(request.body()).getString("mediaId"));
        MobileEvent.maker("One").commit();
        MobileEvent.maker("Two").commit();
        awaitEvent("Two");
    }

    @Test
    public void abTestValuesComeFromTheServerAndTheCache() throws Exception {
        // A/B values come from the server only with useABTest on; the queue collects the callback
        // answers across threads.
        server.abValues = "{\"color\":\"red\",\"size\":3}";
        init(options().useABTest(true));
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        MobileABTest.asyncFetchABTest("color", "blue", answers::add);
        assertEquals("red", answers.poll(5, TimeUnit.SECONDS));
        MobileABTest.fastFetchABTest("size", 1, 1000, answers::add);
        assertEquals(3, answers.poll(5, TimeUnit.SECONDS));
        // After the fetches the cache holds color, and an unknown key gives back its default.
        assertEquals("red", MobileABTest.fetchCacheABTest("color", "blue"));
        assertEquals("none", MobileABTest.fetchCacheABTest("shape", "none"));
    }

    @Test
    public void viewStatSendsTheViewAndTheTimeOnIt() throws Exception {
        init(options());
        // start then end sends $view and $view_end; the duration is only checked to be
        // non-negative, since the two calls follow at once.
        MobileViewStat view = MobileViewStat.maker("Home");
        view.start();
        view.end();
        MobileAnalytics.flush();
        assertEquals("Home", awaitEvent("$view").getString("$view_name"));
        JSONObject end = awaitEvent("$view_end");
        assertEquals("Home", end.getString("$view_name"));
        assertTrue(end.getLong("$event_duration") >= 0);
    }

    @Test
    public void routeHoldsItsPoints() throws Exception {
        // Routes need no init: a stored route is found by name, prints as an empty string with no
        // points and otherwise as a JSON array of its points.
        MobileRoute route = MobileRoute.maker("shop").store();
        assertEquals("", route.toString());
        MobileRoute.ViewPoint a = MobileRoute.ViewPoint.maker().create().title("A").property("n", 1);
        MobileRoute.ViewPoint b = MobileRoute.ViewPoint.maker().create().title("B");
        route.add(a);
        route.add(b);
        org.json.JSONArray points = new org.json.JSONArray(MobileRoute.get("shop").toString());
        assertEquals(2, points.length());
        // The order of points in the array is not relied on; the point with a's id is picked.
        JSONObject pointA = points.getJSONObject(points.getJSONObject(0).getString("id").equals(a.getId()) ? 0 : 1);
        assertEquals("A", pointA.getString("title"));
        assertEquals(1, pointA.getJSONObject("properties").getInt("n"));
        route.remove(a);
        // Points can be removed by object or by id, and both ways leave the route empty again.
        route.remove(b.getId());
        assertEquals("", route.toString());
    }

    @Test
    public void deviceIdsGivenByTheAppReachTheProperties() throws Exception {
        // These ids are used only with useCustomProvideMiitMdid on; the base setUp clears the
        // provider for other tests.
        MobileAnalytics.setAnalyticsMiitMdid(new AnalyticsMiitMdid(true, "aa1", "oa1", "va1"));
        init(options().useCustomProvideMiitMdid(true));
        JSONObject info = new JSONObject(MobileAnalytics.getBasicInfo());
        assertEquals("oa1", info.getString("$oaid"));
        assertEquals("aa1", info.getString("$aaid"));
        assertEquals("va1", info.getString("$vaid"));
    }

    @Test
    public void autoTraceTracksTheAppsStartAndEndButNotIgnoredActivities() throws Exception {
        init(options().withAutoTrace(true).addAutoTraceIgnoredActivity(ListActivity.class));
        // The ignored activity runs a full start and stop. Mark is flushed after it, so its
        // arrival shows the earlier flush went through, and still no $AppStart came.
        Robolectric.buildActivity(ListActivity.class).setup().stop();
        MobileAnalytics.flush();
        MobileEvent.maker("Mark").commit();
        MobileAnalytics.flush();
        awaitEvent("Mark");
        assertTrue(server.events("$AppStart").isEmpty());
        // A plain activity is tracked, so its start and stop send $AppStart and $AppEnd.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.stop();
        MobileAnalytics.flush();
        awaitEvent("$AppStart");
        awaitEvent("$AppEnd");
    }
}
