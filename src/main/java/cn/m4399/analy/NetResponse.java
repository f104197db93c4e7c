package cn.m4399.analy;

public class NetResponse {
  public final int code;
  public final NetBody body;

  public NetResponse(int code, NetBody body) {
    this.code = code;
    this.body = body;
  }

  public int code() {
    return code;
  }

  /**
   * Null when the server answered without a body.
   */
  public NetBody body() {
    return body;
  }
}
