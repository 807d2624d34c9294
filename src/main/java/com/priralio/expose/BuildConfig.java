package com.priralio.expose;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.priralio.expose";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 2008;
  public static final String VERSION_NAME = "1.0.3";
  public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.priralio.expose";
}
