package com.alsatro.sdk.config;

/**
 * Default validity of a rendered ad.
 */
public class AdConfig {
    public static long defaultExpireDuration = 30 * 60 * 1000L;
}
