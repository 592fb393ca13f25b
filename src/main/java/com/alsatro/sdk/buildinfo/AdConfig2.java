package com.alsatro.sdk.buildinfo;

/**
 * Timing settings of the ad formats (milliseconds unless named in seconds).
 */
public class AdConfig2 {
    public static long defaultTimeoutMillis = 30 * 60 * 1000L;
    public static long imageExpireMillis = 30 * 60 * 1000L;
    public static long videoExpireMillis = 60 * 60 * 1000L;
    public static long imageTimeoutMillis = 30 * 60 * 1000L;
    public static long videoTimeoutMillis = 60 * 60 * 1000L;
    public static long defaultImageTimeout = 30 * 60 * 1000L;
    public static long defaultVideoTimeout = 60 * 60 * 1000L;
    public static long CACHE_POINT_TIMEOUT_DEFAULT = 30 * 60 * 1000L;
    /** Seconds before a video pool is refilled. */
    public static long cacheLoadDelay = 5;
    public static long cacheDelaySeconds = 5;
    public static long maxCacheWaitMillis = 5000L;
    public static long splashDuration = 5000L;
    public static long countdownMillis = 5000L;
    public static long rewardCountdownMillis = 15000L;
}
