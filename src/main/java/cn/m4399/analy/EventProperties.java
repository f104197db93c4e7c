/*
 * Holds event properties in two maps. The three MIIT id keys go into a sorted string map;
 * everything else goes into a concurrent map, where null values remove the key and empty keys are
 * ignored.
 */
package cn.m4399.analy;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class EventProperties {
  public final Map<String, Object> values = new ConcurrentHashMap<>();
  /**
   * A TreeMap, so keys stay sorted, and a null value is stored here rather than removing the key.
   */
  public final Map<String, String> stringValues = new TreeMap<>();

  public void put(String key, String value) {
    if ("$oaid".equals(key)
        || "$aaid".equals(key)
        || "$vaid".equals(key)) {
      stringValues.put(key, value);
    } else {
      putValue(key, value);
    }
  }

  public void put(String key, Number value) {
    putValue(key, value);
  }

  public void put(String key, boolean value) {
    putValue(key, value);
  }

  /**
   * For example, put("a", 1) stores the value, a later put of null for "a" removes it, and a null
   * or empty key does nothing.
   */
  public final void putValue(String key, Object value) {
    if (StringUtils.isNotEmpty(key)) {
      if (value != null) {
        values.put(key, value);
      } else {
        values.remove(key);
      }
    }
  }

  public Map<String, Object> getValues() {
    return values;
  }

  public Map<String, String> getStringValues() {
    return stringValues;
  }
}
