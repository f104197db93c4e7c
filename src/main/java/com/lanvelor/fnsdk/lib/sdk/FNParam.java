/*
 * Gathers string key-value params and writes them out as one JSON object string.
 */
package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params in the game-facing SDK's form.
 */
public class FNParam {
    /**
     * Linked map: toJson lists the keys in the order they were first put; putting a key again
     * replaces its value but keeps its place.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public String toJson() {
        return new JSONObject(mParams).toString();
    }
}
