package cn.m4399.analy;

import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON object built from a map (keeping the map's key order), and typed reads that give the
 * default when a key is absent or null.
 */
public class JsonObjectMap extends JSONObject {
  public JsonObjectMap(Map<String, ?> map) {
    super(map);
  }

  public static Integer readInt(JSONObject json, String key, Integer defValue) {
    Object value = json.opt(key);
    return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : defValue;
  }

  public static Boolean readBoolean(JSONObject json, String key, Boolean defValue) {
    Object value = json.opt(key);
    return value instanceof Boolean ? (Boolean) value : defValue;
  }
}
