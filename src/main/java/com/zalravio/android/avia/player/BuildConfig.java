package com.zalravio.android.avia.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zalravio.android.avia.player";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_GIT_HASH = "de328a5";
  public static final String BUILD_VERSION_NAME = "5.45.6";
  public static final String IMA_SDK_VERSION = "3.35.1";
  public static final String FRAMEWORK_NAME = "avia-exoplayer-google";
  public static final String FRAMEWORK_VERSION = "2.18.7";
  public static final String FLAVOR = "google";
}
