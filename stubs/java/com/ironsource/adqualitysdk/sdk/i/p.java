// Stands in for the ironSource Ad Quality SDK's internal thread helper (com.ironsource.adqualitysdk.sdk.i.p):
// ﻐ runs a task on the SDK's worker thread, ｋ() is the main-thread handler.
package com.ironsource.adqualitysdk.sdk.i;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class p {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static Handler main;

    private p() {
    }

    public static void ﻐ(Runnable task) {
        WORKER.execute(task);
    }

    public static synchronized Handler ｋ() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }
}
