package com.alsatro.sdk.log;

import android.util.Log;

/**
 * Logs a caught error under the SDK tag.
 */
public class ErrorLogger {
    public static final String TAG = "BX_SDK_ADS";

    public static void log(String message, Throwable e) {
        Log.e(TAG, message + e, e);
    }

    public static void logError(String message, Throwable e) {
        log(message, e);
    }

    public static void log(Throwable e, StringBuilder message) {
        log(String.valueOf(message), e);
    }

    public static void logError(Throwable e, StringBuilder message) {
        log(String.valueOf(message), e);
    }
}
