/*
 * Turns the FNHttp's current params into a url-encoded query appended to its url and opens the
 * connection with its method. The body is read only on HTTP 200; any other code gives an empty
 * body.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.http.FNHttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The request of an FNHttp call, as it stands when it is sent, with its params in the query.
 */
public class FNHttpRequest {
    private final FNHttp mHttp;
    private int mResponseCode;

    FNHttpRequest(FNHttp http) {
        mHttp = http;
    }

    /** The HTTP code of the answer, 0 before one came. */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Params are read here, not at construction, so any added by the before-request call still go
     * into the query.
     */
    String exec() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : mHttp.getParams().entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        String url = mHttp.getUrl();
        if (form.length() > 0) {
            // Example: a url that already holds a ?, such as u?a=1, gets &b=2 appended; one
            // without gets ?b=2.
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Params always travel in the query, even for POST; the method is upper-cased, so post
            // becomes POST.
            conn.setRequestMethod(mHttp.getMethod().toUpperCase());
            // getResponseCode sends the request; an IOException here reaches the caller with
            // mResponseCode still 0.
            mResponseCode = conn.getResponseCode();
            if (mResponseCode != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, so the loop stops at any count that is not
            // positive.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
