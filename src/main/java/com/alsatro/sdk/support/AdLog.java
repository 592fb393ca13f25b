/*
 * Wraps android.util.Log: debug, info and error print only while SdkInfo reports logging enabled,
 * the "Always" variants print regardless, and the two-argument overloads use the caller's tag in
 * place of TAG.
 */
package com.alsatro.sdk.support;

import android.util.Log;

import com.alsatro.sdk.core.SdkInfo;

public class AdLog {

    // Android Log tag
    public static final String TAG = "BX_SDK_ADS";

    public static void debug(String message) {
        if (SdkInfo.getInstance().isLogEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (SdkInfo.getInstance().isLogEnabled()) {
            Log.i(TAG, message);
        }
    }

    public static void infoAlways(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        if (SdkInfo.getInstance().isLogEnabled()) {
            Log.e(TAG, message);
        }
    }

    public static void errorAlways(String message) {
        Log.e(TAG, message);
    }

    public static void info(String tag, String message) {
        if (SdkInfo.getInstance().isLogEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (SdkInfo.getInstance().isLogEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (SdkInfo.getInstance().isLogEnabled()) {
            Log.e(tag, message);
        }
    }

    // 超过4000字符时分段输出，每段都以tag开头
    public static void debugChunked(String tag, String message) {
        // This method ignores the log switch; a 9000-character message prints as 4000, 4000 and
        // 1000 characters through recursion, each under TAG with the tag argument prepended as
        // text.
        if (message.length() > 4000) {
            Log.d(TAG, tag + message.substring(0, 4000));
            AdLog.debugChunked(tag, message.substring(4000));
        } else {
            Log.d(TAG, tag + message);
        }
    }
}
