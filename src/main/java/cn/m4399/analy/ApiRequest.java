/*
 * Builds string-typed POST and PUT requests whose URL, headers and timeout come from
 * RequestConfig.
 */
package cn.m4399.analy;

import cn.m4399.analy.support.network.Request;

public class ApiRequest extends Request<String> {

  /**
   * RequestConfig is read again on each call, so a config change affects only requests built
   * afterwards.
   */
  public static Request<String> createPostRequest() {
    RequestConfig config = RequestConfig.get();
    return new Request<String>()
        .method("POST")
        .url(config.getUrl())
        .headers(config.getHeaders())
        .timeout(config.getTimeout())
        .type(Request.Type.STRING);
  }

  public static Request<String> createPutRequest() {
    RequestConfig config = RequestConfig.get();
    return new Request<String>()
        .method("PUT")
        .url(config.getUrl())
        .headers(config.getHeaders())
        .timeout(config.getTimeout())
        .type(Request.Type.STRING);
  }
}
