package cn.m4399.analy;

public class TimeUtils {
  /**
   * The client time in milliseconds.
   */
  public static long now() {
    return System.currentTimeMillis();
  }
}
