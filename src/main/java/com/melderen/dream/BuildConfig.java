package com.melderen.dream;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.melderen.dream";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 9;

  public static final String VERSION_NAME = "0.0.9";
}
