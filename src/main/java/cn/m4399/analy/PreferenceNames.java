/*
 * Names of the separate preference files the SDK keeps: default, user, session, device, cache and
 * plain.
 */
package cn.m4399.analy;

public class PreferenceNames {
  public static final String DEFAULT = "analy_default";
  public static final String USER = "analy_user";
  public static final String SESSION = "analy_session";
  public static final String DEVICE = "analy_device";
  public static final String CACHE = "analy_cache";
  public static final String PLAIN = "analy_plain";
}
