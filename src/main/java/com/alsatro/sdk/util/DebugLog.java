package com.alsatro.sdk.util;

import android.util.Log;

import com.alsatro.sdk.core.SdkInfo;

/**
 * SDK debug log; the debug level prints only when the SDK log switch is on.
 */
public class DebugLog {
    public static final String TAG = "BX_SDK_ADS";

    public static void debug(String msg) {
        if (SdkInfo.getInstance().isLogEnabled()) Log.d(TAG, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String tag, String msg) {
        debug(tag + " " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
