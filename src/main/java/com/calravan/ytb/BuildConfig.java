package com.calravan.ytb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calravan.ytb";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 408;
  public static final String VERSION_NAME = "9.6.0";
}
