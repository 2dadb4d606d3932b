package com.syvero.garlatro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syvero.garlatro.enterprise";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1908151711;
    public static final String VERSION_NAME = "1.0.0";
    // 是否安装监控
    public static final boolean HAS_MONITOR = false;
    // 是否安装LeakCanary
    public static final boolean HAS_LEAKCANARY = false;
    public static final int HIGH = 64;
    public static final int MIDDLE = 32;
    public static final int LOW = 16;
}
