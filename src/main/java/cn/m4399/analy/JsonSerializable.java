/*
 * Implemented by types that give their state as a JSON object.
 */
package cn.m4399.analy;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
  JSONObject toJsonObject() throws JSONException;
}
