/*
 * execute wraps send in a retry loop, and send makes one POST: it writes the body and reads the
 * whole reply as UTF-8 text. Only an IOException is retried. Other exceptions propagate at once,
 * and an HTTP error status comes back as an ordinary NetResponse without a retry.
 */
package cn.m4399.analy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests over HttpURLConnection; a request that fails with an I/O error is tried again
 * up to retryCount more times.
 */
public class NetClient {
  public final int retryCount;

  public NetClient(int retryCount) {
    this.retryCount = retryCount;
  }

  public Call call(NetRequest request) {
    return new Call(request);
  }

  public class Call {
    public final NetRequest request;

    Call(NetRequest request) {
      this.request = request;
    }

    public NetResponse execute() throws Exception {
      // tries counts the failed attempts so far; the loop ends by returning a response or
      // rethrowing.
      for (int tries = 0; ; tries++) {
        try {
          return send(request);
        } catch (IOException e) {
          // With retryCount 3, tries 0 to 3 make four attempts, and the fourth failure is thrown.
          // With zero or a negative count, the first failure is thrown.
          if (tries >= retryCount) {
            throw e;
          }
        }
      }
    }
  }

  static NetResponse send(NetRequest request) throws Exception {
    HttpURLConnection conn = (HttpURLConnection) new URL(request.fullUrl()).openConnection();
    try {
      // Each timeout is 10 seconds, and each attempt has its own.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      // Without a body, an empty POST is sent with no Content-Type.
      byte[] bytes = request.body == null ? new byte[0]
          : request.body.content.getBytes(StandardCharsets.UTF_8);
      if (request.body != null) {
        conn.setRequestProperty("Content-Type", request.body.contentType);
      }
      try (OutputStream out = conn.getOutputStream()) {
        out.write(bytes);
      }
      int code = conn.getResponseCode();
      // Status 400 and above is read from the error stream, which may be null; the response then
      // has no body.
      InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
      if (in == null) {
        return new NetResponse(code, null);
      }
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      try (InputStream stream = in) {
        byte[] chunk = new byte[4096];
        // Reads until the stream reports its end.
        for (int n; (n = stream.read(chunk)) > 0; ) {
          buf.write(chunk, 0, n);
        }
      }
      return new NetResponse(code, NetBody.create(conn.getContentType(),
          new String(buf.toByteArray(), StandardCharsets.UTF_8)));
    } finally {
      // In finally, so the connection is released even when writing or reading throws.
      conn.disconnect();
    }
  }
}
