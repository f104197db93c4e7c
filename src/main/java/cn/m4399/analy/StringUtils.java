/*
 * Static string helpers: null-or-empty checks, random alphanumeric strings and a String.format
 * wrapper that never throws.
 */
package cn.m4399.analy;

import java.util.Random;

public class StringUtils {
  private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  /**
   * Shared by every randomString call; not suitable where unpredictable values are needed.
   */
  private static final Random RANDOM = new Random();

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence s) {
    return !isEmpty(s);
  }

  public static String randomString(int length) {
    StringBuilder sb = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      // Each character is drawn from the 62 letters and digits. Length 0 gives ""; a negative
      // length throws from the StringBuilder constructor.
      sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
    }
    return sb.toString();
  }

  /**
   * Without arguments, or when the template doesn't fit them, the template comes back as it is.
   */
  public static String format(String template, Object... args) {
    if (args == null || args.length == 0) {
      return template;
    }
    try {
      return String.format(template, args);
    } catch (RuntimeException e) {
      return template;
    }
  }
}
