/*
 * Constant starting values for the options: network retries, flush interval and batch size, and
 * feature switches, all of them off except MIIT.
 */
package cn.m4399.analy;

import android.app.Activity;

/**
 * The option values AnalyticsOptions starts from.
 */
public class Defaults {
  /**
   * Null: no activity class is set.
   */
  public static final Class<? extends Activity> DIALOG_CONTEXT_CLASS = null;
  public static final int NETWORK_RETRY_COUNT = 3;
  public static final boolean DEBUGGABLE = false;
  // seconds
  public static final int FLUSH_INTERVAL = 15;
  public static final int FLUSH_BUFF_SIZE = 20;
  public static final boolean AUTO_TRACE = false;
  public static final boolean VERIFY_VID = false;
  public static final boolean MIIT = true;
  public static final boolean CUSTOM_PROVIDE_MIIT_MDID = false;
  public static final boolean HEARTBEAT = false;
  public static final boolean AB_TEST = false;
  public static final boolean AUTO_VIEW_STAT = false;
}
