package com.selvavex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "com.selvavex.app";
  public static final String CLOUDINARY_CLOUD_NAME = "YOUR_CLOUD_NAME";
  public static final String CLOUDINARY_UPLOAD_PRESET = "driver_upload";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
