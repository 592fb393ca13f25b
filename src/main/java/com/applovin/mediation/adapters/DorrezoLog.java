package com.applovin.mediation.adapters;

import android.util.Log;

/**
 * Log lines of the Dorrezo MAX adapter, under one tag.
 */
public class DorrezoLog {
    private static final String TAG = "DorrezoAdapter";

    public static void logD(final String msg) {
        Log.d(TAG, msg);
    }

    public static void logW(final String msg) {
        Log.w(TAG, msg);
    }
}
