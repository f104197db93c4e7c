/*
 * Stand-in: the analytics server (cn.m4399.analy), which can't be had. On 127.0.0.1 it takes the
 * event batches (a JSON array of records), answers the config request (code, data) and the A/B
 * request (code 1, the values) from the data the run or test sets here, and keeps what it received.
 * Point ServerEnvironment.CONFIG_URL at url() + "config", AB_TEST_URL at url() + "abtest" and
 * EVENT_URL (or the options' custom event URL) at url() + "events".
 */
package replacement;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsServer extends LocalServer {
    /** The config answer: its code and data (a JSON object). */
    public volatile int configCode = 1;
    public volatile String configData = "{}";
    /** The A/B values (a JSON object), and how long the A/B answer takes. */
    public volatile String abValues = "{}";
    public volatile long abDelayMillis;
    /** When false the event batches are refused (500). */
    public volatile boolean takeEvents = true;
    /** Every record of the batches taken, in order. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();

    public AnalyticsServer() throws IOException {
        super();
    }

    @Override
    protected String answer(Received request) {
        try {
            if (request.path.endsWith("/config")) {
                return new JSONObject().put("code", configCode).put("data", new JSONObject(configData)).toString();
            }
            if (request.path.endsWith("/abtest")) {
                Thread.sleep(abDelayMillis);
                return new JSONObject().put("code", 1).put("data", new JSONObject(abValues)).toString();
            }
            if (!takeEvents) {
                return null;
            }
            JSONArray batch = new JSONArray(request.body());
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.getJSONObject(i));
            }
            return "{\"code\":1}";
        } catch (Exception e) {
            return null;
        }
    }

    /** The records taken with this event name. */
    public List<JSONObject> events(String name) {
        List<JSONObject> found = new CopyOnWriteArrayList<>();
        for (JSONObject event : events) {
            if (name.equals(event.optString("event", event.optString("type")))) {
                found.add(event);
            }
        }
        return found;
    }
}
