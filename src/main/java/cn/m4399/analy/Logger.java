/*
 * Static logging front over android.util.Log with one tag and a minimum priority; messages below
 * that level are dropped before any formatting. Each message is prefixed with the thread name and
 * the simple class and method of the first caller outside Logger, found by walking a fresh stack
 * trace. setDebug switches between logging everything and logging only warnings and above.
 */
package cn.m4399.analy;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {
  public static String tag = "Analytics";
  /**
   * Android priorities rise from VERBOSE through DEBUG, INFO and WARN to ERROR, so WARN here keeps
   * only warn and error messages.
   */
  public static int level = Log.WARN;

  public static void setDebug(boolean debug) {
    level = debug ? Log.VERBOSE : Log.WARN;
  }

  public static void error(String template, Object... args) {
    println(Log.ERROR, template, args);
  }

  public static void info(String template, Object... args) {
    println(Log.INFO, template, args);
  }

  public static void debug(String template, Object... args) {
    println(Log.DEBUG, template, args);
  }

  /**
   * Null messages are dropped silently; other objects are logged through String.valueOf.
   */
  public static void error(Object msg) {
    if (msg == null) {
      return;
    }
    println(Log.ERROR, String.valueOf(msg));
  }

  public static void warn(Object msg) {
    if (msg == null) {
      return;
    }
    println(Log.WARN, String.valueOf(msg));
  }

  public static void debug(Object msg) {
    if (msg == null) {
      return;
    }
    println(Log.DEBUG, String.valueOf(msg));
  }

  public static void logStackTrace(Throwable tr) {
    if (tr == null) {
      return;
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw, true);
    tr.printStackTrace(pw);
    // Printed at ERROR, so stack traces survive the default level.
    println(Log.ERROR, "============ printStackTrace ============\n %s", sw.toString());
  }

  public static void debugJson(String json) {
    printJson(Log.DEBUG, json);
  }

  public static void println(int priority, String template, Object... args) {
    // Checked first, so a dropped message costs no formatting and no stack walk.
    if (priority < level) {
      return;
    }
    Log.println(priority, tag, formatMessage(template, args));
  }

  /**
   * A string starting with [ is parsed as an array and anything else as an object, then
   * pretty-printed with an indent of 4. Unparseable text, or null, is logged as-is with a prefix.
   */
  public static void printJson(int priority, String json) {
    if (priority < level) {
      return;
    }
    try {
      String message;
      if (json.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(json);
        message = jsonArray.toString(4);
      } else {
        JSONObject jsonObject = new JSONObject(json);
        message = jsonObject.toString(4);
      }
      Log.println(priority, tag, formatMessage(message));
    } catch (Exception e) {
      println(priority, "not JSON format : " + json);
    }
  }

  public static String formatMessage(String origin, Object... args) {
    String template = origin;
    // The varargs callers pass an empty array rather than null, so formatting runs on every
    // message from println and printJson.
    if (args != null) {
      template = StringUtils.format(origin, args);
    }

    String caller = "<unknown>";
    // Walk up the stack looking for the first caller outside of Logger.
    // It will be at least three frames up, so start there.
    StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
    // In the usual stack, index 0 is formatMessage and the next frames are Logger's own println or
    // printJson and the level method, so the search starts at 3. Any further Logger frames are
    // skipped by the class check.
    for (int i = 3, elementLen = stackTrace.length; i < elementLen; i++) {
      if (Logger.class.getName().equals(stackTrace[i].getClassName())) {
        continue;
      }
      String className = stackTrace[i].getClassName();
      className = className.substring(className.lastIndexOf('.') + 1);
      // Keeps only the part after the last '.' and then after the last '$'. For example,
      // a.b.Foo$Bar becomes Bar, giving a caller such as Bar.run.
      className = className.substring(className.lastIndexOf('$') + 1);

      caller = className + "." + stackTrace[i].getMethodName();
      break;
    }

    return StringUtils.format("[%s] %s: %s", Thread.currentThread().getName(), caller, template);
  }
}
