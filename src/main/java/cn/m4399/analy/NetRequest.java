/*
 * An immutable POST description built through Builder. fullUrl appends the parameters,
 * URL-encoded, to the URL's query.
 */
package cn.m4399.analy;

import java.net.URLEncoder;
import java.util.Map;

/**
 * A POST of a body to a URL, with query parameters.
 */
public class NetRequest {
  public final String url;
  public final NetBody body;
  public final Map<String, String> params;

  /**
   * The builder's map is kept as the same object, so later changes to it show in fullUrl.
   */
  public NetRequest(Builder builder) {
    this.url = builder.url;
    this.body = builder.body;
    this.params = builder.params;
  }

  /**
   * The URL with the parameters URL-encoded into its query.
   */
  public String fullUrl() throws Exception {
    if (params == null || params.isEmpty()) {
      return url;
    }
    // Example: url "h/e?x=1" with the parameter a set to "b c" gives "h/e?x=1&a=b+c". A null key
    // or value throws from URLEncoder.
    StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
    for (Map.Entry<String, String> entry : params.entrySet()) {
      sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
    }
    // Drops the '&' left after the last pair.
    return sb.substring(0, sb.length() - 1);
  }

  public static class Builder {
    String url;
    NetBody body;
    Map<String, String> params;

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder body(NetBody body) {
      this.body = body;
      return this;
    }

    public Builder params(Map<String, String> params) {
      this.params = params;
      return this;
    }

    public NetRequest build() {
      return new NetRequest(this);
    }
  }
}
