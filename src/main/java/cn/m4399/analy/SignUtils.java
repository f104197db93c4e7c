/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the 16-byte digest as lower-case hex.
 */
package cn.m4399.analy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignUtils {
  /**
   * The MD5 digest of the text, as lower-case hex.
   */
  public static String sign(String text) throws Exception {
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    StringBuilder sb = new StringBuilder();
    for (byte b : digest) {
      // & 0xff makes the byte unsigned, so -1 prints "ff"; %02x pads to two digits, giving 32
      // characters in all.
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }
}
