package cn.m4399.analy.model.bean;

import cn.m4399.analy.Logger;
import cn.m4399.analy.TimeUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record for the server: its type, its properties, and the client time of its commit.
 */
public abstract class BaseAnalyModel {
  public final String type;
  public final JSONObject properties = new JSONObject();

  protected BaseAnalyModel(String type) {
    this.type = type;
  }

  /**
   * A collection goes in as a JSON array; a null value removes the key.
   */
  public void put(String key, Object value) {
    try {
      properties.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
    } catch (JSONException e) {
      Logger.error(e);
    }
  }

  /**
   * The model's own properties win over the ones merged in.
   */
  public void putAll(Map<String, Object> values) {
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      if (!properties.has(entry.getKey())) {
        put(entry.getKey(), entry.getValue());
      }
    }
  }

  public void putAll(JSONObject values) {
    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
      String key = keys.next();
      if (!properties.has(key)) {
        put(key, values.opt(key));
      }
    }
  }

  public void makeClientTimestamp() {
    put("$client_timestamp", TimeUtils.now());
  }

  /**
   * The name that the config's cancelled events are matched against.
   */
  public String getName() {
    return type;
  }

  public JSONObject toJson() throws JSONException {
    return new JSONObject().put("type", type).put("properties", properties);
  }
}
