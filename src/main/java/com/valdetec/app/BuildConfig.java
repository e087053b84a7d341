package com.valdetec.app;

public final class BuildConfig {

    public static final boolean DEBUG         = Boolean.parseBoolean("true");
    public static final String  BUILD_TYPE    = "debug";
    public static final String  APPLICATION_ID = "app.mycoins";
    public static final int     VERSION_CODE  = 48;
    public static final String  VERSION_NAME  = "0.11.0-beta";
    public static final String  CATALOG_API_URL = System.getProperty("app.mycoins.api", "https://catalog.example");
    public static final String  UPDATES_API_URL = System.getProperty("app.mycoins.updates", "https://updates.example");
}
