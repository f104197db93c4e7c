package cn.m4399.analy.model.bean;

import cn.m4399.analy.Logger;
import cn.m4399.analy.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event: its name, tag and log route; with startTracker, the commit adds $event_duration (ms).
 */
public class AnalyEventModel extends BaseAnalyModel {
  public final String event;
  public String tag;
  public String logRoute;
  public String tracker;
  public long trackStart;

  public AnalyEventModel(String event) {
    super("track");
    this.event = event;
  }

  /**
   * The value is JSON text (an object or an array); text that isn't JSON is left out.
   */
  public void putJson(String key, String json) {
    try {
      put(key, json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json));
    } catch (Exception e) {
      Logger.error("not JSON: %s = %s", key, json);
    }
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setLogRoute(String logRoute) {
    this.logRoute = logRoute;
  }

  public void startTracker(String tracker) {
    this.tracker = tracker;
    this.trackStart = TimeUtils.now();
  }

  @Override
  public void makeClientTimestamp() {
    super.makeClientTimestamp();
    if (trackStart > 0) {
      put("$event_duration", TimeUtils.now() - trackStart);
      if (!tracker.isEmpty()) {
        put("$tracker", tracker);
      }
    }
  }

  @Override
  public String getName() {
    return event;
  }

  @Override
  public JSONObject toJson() throws JSONException {
    return super.toJson().put("event", event).putOpt("tag", tag).putOpt("route", logRoute);
  }
}
