package org.egret.launcher.king4399;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xm4399.hdczjh2.huawei";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24101401;
  public static final String VERSION_NAME = "2.2.2";
}
