/*
 * fetchCoupons GETs the list, keeps the coupons that the filter accepts, records the first coupon
 * and restarts the shared countdown from its "remain" seconds, then passes the result on.
 * receiveCoupon POSTs a coupon's serial. request runs each call on a new thread and posts the
 * answer to a main-looper Handler, so the fields here are updated and the callbacks run on the
 * main thread. Any failure becomes an ApiResult with code -1, so each callback gets exactly one
 * answer.
 */
package cn.m4399.recharge.model;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import cn.m4399.common.ApiResult;
import cn.m4399.common.ResultCallback;
import cn.m4399.operate.core.OperateContext;
import cn.m4399.recharge.utils.common.Logger;
import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * Loads the user's coupons from the coupon server and claims the countdown coupon. Calls run on a
 * worker thread; callbacks come back on the main thread.
 */
public class CouponManager {
    /** The coupon server's address, ending in "/"; runs and tests point it at their server. */
    public static String serverUrl = "YOUR_COUPON_SERVER_URL/";

    /**
     * Replaced as a whole on each successful fetch, never changed in place, so a list taken
     * earlier keeps its old contents.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();
    private Coupon firstCoupon;

    /** Chooses coupons by the range of recharges (min to max) they serve. */
    public interface CouponFilter {
        /**
         * Gets the coupon's min and max recharge; returning true keeps the coupon.
         */
        boolean accept(int min, int max);
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    /** The coupon that waits to be claimed, with its countdown; null when there is none. */
    public Coupon getFirstCoupon() {
        return firstCoupon;
    }

    /**
     * On a failed result, coupons, firstCoupon and the countdown are left as they were; only the
     * callback runs.
     */
    public void fetchCoupons(final ResultCallback callback, final CouponFilter filter) {
        request("coupon/list", null, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ArrayList<Coupon> kept = new ArrayList<>();
                    // A missing "coupons" array yields an empty kept list.
                    JSONArray list = result.getData().optJSONArray("coupons");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        Coupon coupon = new Coupon(list.optJSONObject(i));
                        // The filter must be non-null; it is called once per coupon.
                        if (filter.accept(coupon.getMin(), coupon.getMax())) {
                            kept.add(coupon);
                        }
                    }
                    // Assigned after the loop, so getCoupons never returns a half-built list.
                    coupons = kept;
                    JSONObject first = result.getData().optJSONObject("first");
                    firstCoupon = first == null ? null : new Coupon(first);
                    // A first coupon with remain 30 ticks observers through 29 down to 0; with no
                    // first coupon, 0 stops any running countdown.
                    OperateContext.getInstance().startCountdown(first == null ? 0 : first.optInt("remain"));
                }
                // Called on success and failure alike, after the fields above are set.
                callback.onResult(result);
            }
        });
    }

    public void receiveCoupon(String serial, ResultCallback callback) {
        try {
            // The serial is URL-encoded, so "a b&c" is sent as "a+b%26c".
            request("coupon/receive", "serial=" + URLEncoder.encode(serial, "UTF-8"), callback);
        } catch (java.io.UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** GET when form is null, else POST of the form; the answer is a JSON ApiResult. */
    private static void request(final String path, final String form, final ResultCallback callback) {
        // Bound to the main looper whatever thread calls, so callers need not be on the main
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                    // Connecting and reading each wait up to 10 seconds before throwing into the
                    // catch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Writing a body makes HttpURLConnection send a POST; without a form it stays
                    // a GET.
                    if (form != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    // For HTTP error statuses this throws, so such replies land in the catch as
                    // code -1.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    // A body that is not a JSON object throws here and also becomes code -1.
                    result = new ApiResult(new JSONObject(body.toString("UTF-8")));
                } catch (Exception e) {
                    Logger.info("coupon request " + path + " failed: " + e);
                    result = new ApiResult(-1, ResourceUtils.getString("m4399_ope_coupon_network_error"));
                }
                // An effectively final copy so the posted Runnable can capture it.
                final ApiResult answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(answer);
                    }
                });
            }
        }).start();
    }
}
