/*
 * Builds a url-encoded form body on the caller's thread and hands it to a single-thread executor,
 * which posts the logs to URL_LOG one at a time in the order they were submitted. A failure while
 * encoding drops the log before it is queued. A network failure is only logged, and the log is not
 * retried.
 */
package com.lanvelor.fnsdk.core.log2;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends logs to the FN log server, one at a time off the caller's thread.
 */
public class FNLog2Manager {
    /** The FN log server's address. */
    public static String URL_LOG = "YOUR_FN_LOG_URL";

    private static final FNLog2Manager sInstance = new FNLog2Manager();

    /**
     * Its one worker thread makes posts serial and strictly ordered by submission.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static FNLog2Manager getInstance() {
        return sInstance;
    }

    /**
     * Posts the log as a form: name, then the params.
     */
    public void logCustomEvent(final String name, SsjjFNParams params) {
        // Example: name "a b" with param event=x gives the body name=a+b&event=x.
        final StringBuilder body = new StringBuilder();
        try {
            body.append("name=").append(URLEncoder.encode(name, "UTF-8"));
            for (String key : params.keys()) {
                String value = params.get(key);
                // A null value is sent as an empty string rather than the text null.
                body.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (Exception e) {
            LogUtil.e("log2 " + name + ": " + e);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                post(name, body.toString());
            }
        });
    }

    private void post(String name, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(URL_LOG).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the exchange; the code is only logged and is not
            // checked.
            LogUtil.i("log2 " + name + " -> " + conn.getResponseCode());
        } catch (Exception e) {
            LogUtil.e("log2 " + name + " failed: " + e);
        } finally {
            // Disconnects in finally, so a post that failed still frees its connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
