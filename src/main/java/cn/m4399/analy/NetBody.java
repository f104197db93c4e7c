package cn.m4399.analy;

/**
 * A request or response body: its content type and text.
 */
public class NetBody {
  public final String contentType;
  public final String content;

  public NetBody(String contentType, String content) {
    this.contentType = contentType;
    this.content = content;
  }

  public static NetBody create(String contentType, String content) {
    return new NetBody(contentType, content);
  }

  public String string() {
    return content;
  }
}
