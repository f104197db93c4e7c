/*
 * Fills a product from JSON. A missing price keeps the current value, and text that does not parse
 * is logged and leaves the product unchanged.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONObject;

/**
 * A product the game sells; price as text, e.g. "6".
 */
public class SsjjFNProduct {
    public String price;

    public void fromJson(String json) {
        try {
            fromJson(new JSONObject(json));
        } catch (Exception e) {
            LogUtil.e("SsjjFNProduct fromJson: " + e.getMessage());
        }
    }

    public void fromJson(JSONObject json) {
        price = json.optString("price", price);
    }
}
