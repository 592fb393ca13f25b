package com.alsatro.sdk.cache;

/**
 * How long a cached video file stays valid.
 */
public class CacheSettings {
    public static final long VIDEO_EXPIRY = 24 * 60 * 60 * 1000L;
}
