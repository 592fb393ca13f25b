package com.alsatro.sdk.buildinfo;

/**
 * 构建信息
 *
 */
public final class BuildInfo {

    /**
     * 调试构建标识
     */
    public static final boolean DEBUG = false;
    /**
     * sdk的包名
     */
    public static final String APPLICATION_ID = "com.alsatro.sdk.ads";

    /**
     * 构建类型 release-正式 debug-debug
     */
    public static final String BUILD_TYPE = "release";

    /**
     * sdk-version
     */
    public static final String VERSION_NAME = "2.3.5";

}
