package cn.m4399.analy;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the through data (the basic-info JSON) as Base64 text.
 */
public class DataEncoder {
  public static String encode(String data, boolean urlSafe) {
    int flags = Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0);
    return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), flags);
  }
}
