/*
 * Holds two insertion-ordered maps, one of strings and one of objects. keys exposes only the
 * string map, so code that walks keys, such as FNHttp adding params, never sees the objects.
 * toJson merges both, writing objects first and strings second, so a key present in both ends with
 * its string value.
 */
package com.lanvelor.fnsdk.core;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * String params (put/get, keys, toJson) and object params (putObj/getObj) kept apart.
 */
public class SsjjFNParams {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, Object> mObjs = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public String get(String key) {
        return mParams.get(key);
    }

    public String get(String key, String defaultValue) {
        String value = mParams.get(key);
        return value == null ? defaultValue : value;
    }

    public void putObj(String key, Object value) {
        mObjs.put(key, value);
    }

    public Object getObj(String key) {
        return mObjs.get(key);
    }

    public Set<String> keys() {
        return mParams.keySet();
    }

    /**
     * The string params, and the object params as JSON where they are JSON values, else as text.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : mObjs.entrySet()) {
                // JSONObject.wrap turns maps, collections, arrays and JSON-ready values into JSON
                // and gives null for anything else, which then goes in as its String.valueOf text.
                Object value = JSONObject.wrap(entry.getValue());
                json.put(entry.getKey(), value != null ? value : String.valueOf(entry.getValue()));
            }
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
