package com.jalrera.p2b;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.jalrera.p2b";
  public static final String buildType = "release";
  public static final String flavor = "tencent";
  public static final int versionCode = 151268;
  public static final String versionName = "6.2.0";
  public static final String baseUrl = "https://app.example";
  public static final boolean enableLog = false;
  public static final boolean enableStats = false;
}
