package com.quanonor.mjg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.garrario.asia.btgame";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lhh";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "3.5.5";
  public static final String APP_UPDATE_ID = "12";
}
