package com.meta.android.mpg.cm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.meta.android.mpg.cm";
  @Deprecated
  public static final String APPLICATION_ID = "com.meta.android.mpg.cm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1001000;
  public static final String VERSION_NAME = "v1.1.0";

  public static final boolean debugMode = false;
  public static final String ROOT_URL = "https://api.example/";
}
