package com.exercise.trainer15;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.exercise.trainer15";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "2.00.24";
  public static final Boolean ADLIB = true;
  public static final Boolean LOGING = false;
  public static final Boolean TEST = LOGING;
}
