package com.zalravio.android.avia.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zalravio.android.avia.common";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_GIT_HASH = "de328a5";
  public static final String BUILD_VERSION_NAME = "5.45.6";
}
