package com.talrenor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrenor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ProductionTW";
  public static final String FLAVOR_environment = "Production";
  public static final String FLAVOR_market = "TW";
  public static final int VERSION_CODE = 95002;
  public static final String VERSION_NAME = "9.5.002";
  public static final boolean IS_CN_VERSION = false;
  public static final int SERVER_ENV = 0;
  public static final boolean IS_ENABLE_APP_VALIDATE = true;
  public static final boolean IS_ENABLE_CRASHLYTICS = true;
}
