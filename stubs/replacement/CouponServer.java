/*
 * Replacement for the coupon server (CouponManager.serverUrl). It keeps the coupons that the run or
 * test gives it and lists them at "coupon/list"; the countdown coupon, if given, can be claimed at
 * "coupon/receive" (form field serial) while its stock lasts, then the answer is code 10709.
 */
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CouponServer extends LocalServer {
    /** When set, the list answers code 500 with this message. */
    public volatile String listFailure;
    public volatile String claimedMessage = "Claimed";
    public volatile String emptyMessage = "This coupon has all been claimed";

    private final List<JSONObject> coupons = new ArrayList<>();
    private JSONObject countdownCoupon;
    private int stock;

    public CouponServer() throws IOException {
        super();
    }

    public synchronized void give(JSONObject coupon) {
        coupons.add(coupon);
    }

    /** The coupon that waits to be claimed: remain is its countdown in seconds, stock how many are left. */
    public synchronized void giveCountdown(JSONObject coupon, int remain, int stock) throws JSONException {
        countdownCoupon = new JSONObject(coupon.toString()).put("remain", remain);
        this.stock = stock;
    }

    @Override
    protected synchronized String answer(Received request) {
        try {
            if (request.path.endsWith("/coupon/list")) {
                if (listFailure != null) {
                    return reply(500, listFailure, null);
                }
                JSONObject result = new JSONObject().put("coupons", new JSONArray(coupons));
                if (countdownCoupon != null) {
                    result.put("first", countdownCoupon);
                }
                return reply(200, "", result);
            }
            if (request.path.endsWith("/coupon/receive")) {
                String serial = form(request.body(), "serial");
                if (countdownCoupon == null || !countdownCoupon.optString("serial").equals(serial)) {
                    return reply(404, "No such coupon", null);
                }
                if (stock <= 0) {
                    return reply(10709, emptyMessage, null);
                }
                stock--;
                JSONObject claimed = new JSONObject(countdownCoupon.toString());
                claimed.remove("remain");
                coupons.add(claimed);
                countdownCoupon = null;
                return reply(200, claimedMessage, null);
            }
            return null;
        } catch (JSONException | UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String reply(int code, String message, JSONObject result) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        if (result != null) {
            json.put("result", result);
        }
        return json.toString();
    }

    private static String form(String body, String name) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
