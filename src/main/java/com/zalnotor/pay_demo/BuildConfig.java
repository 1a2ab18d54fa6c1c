package com.zalnotor.pay_demo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.relariopaydemo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.5";
  public static final String ZALNOTOR_API_KEY = "YOUR_ZALNOTOR_API_KEY";
}
