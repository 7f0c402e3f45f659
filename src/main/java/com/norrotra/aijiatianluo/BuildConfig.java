package com.norrotra.aijiatianluo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.norrotra.aijiatianluo";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "common";
  public static final int VERSION_CODE = 134;
  public static final String VERSION_NAME = "1.4.6";
  public static final String BUILD_TIME = "201810311123";
}
