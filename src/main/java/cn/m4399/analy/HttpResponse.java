package cn.m4399.analy;

import cn.m4399.analy.support.network.HttpError;

import java.util.List;
import java.util.Map;

/**
 * Holds either a success (body, status and headers) or a failure (error only). isSuccess depends
 * solely on whether error is null.
 */
public class HttpResponse<T> {

  // The parsed response body. Null if the request has failed.
  public final T body;
  // The HTTP status code, -1 if the request has failed.
  public final int statusCode;
  // All response headers.
  public final Map<String, List<String>> headers;
  // The error object, null if there were no errors.
  public final HttpError error;

  public boolean isSuccess() {
    return error == null;
  }

  public static HttpResponse<?> error(HttpError error) {
    return new HttpResponse<>(error);
  }

  public HttpResponse(T body, int statusCode,
                      Map<String, List<String>> headers) {
    this.body = body;
    this.statusCode = statusCode;
    this.headers = headers;
    this.error = null;
  }

  /**
   * Failure form: status is -1 and headers are null, so check isSuccess before reading either.
   */
  public HttpResponse(HttpError error) {
    this.body = null;
    this.statusCode = -1;
    this.headers = null;
    this.error = error;
  }
}
