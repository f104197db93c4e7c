package cn.m4399.analy;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of preference keys and string values (Base64, URL-safe); null stays null.
 */
public class PrefCodec {
  private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

  public static String encode(String plain) {
    return plain == null ? null
        : Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), FLAGS);
  }

  public static String decode(String stored) {
    try {
      return new String(Base64.decode(stored, FLAGS), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
