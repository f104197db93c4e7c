package cn.m4399.analy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.m4399.analy.AnalyticsTestBase;

import org.json.JSONObject;
import org.junit.Test;

/** One test a job, as a game calls the analytics API. */
public class MobileAnalyticsTest extends AnalyticsTestBase {

    @Test
    public void initializeSetsUpAndASecondOneStartsAfresh() throws Exception {
        init(options());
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
        MobileEvent.maker("Buy").property("item", "sword").property("count", 3).property("vip", true)
                .property("extra", new JSONObject().put("a", 1)).propertyJson("list", "[1,2]")
                .title("Shop").route("[r]").startTrack().commit();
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
}
