package com.quanoro.application;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quanoro.tvsearch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "QuickSearchTV";
  public static final int VERSION_CODE = 2305190;
  public static final String VERSION_NAME = "Wild Moon 136.83";
}
