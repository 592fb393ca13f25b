// Stands in for SafeDK's (AppLovin Ad Review) instrumentation logger, com.safedk.android.utils.Logger,
// which its Gradle plugin injects into the build; it is not a library anyone can depend on.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
