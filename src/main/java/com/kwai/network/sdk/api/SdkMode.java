package com.kwai.network.sdk.api;

/**
 * How the SDK starts: MAX runs every init task, SAFE (after repeated crashes at start) only the
 * tasks that declare it.
 */
public enum SdkMode {
    MAX, SAFE
}
