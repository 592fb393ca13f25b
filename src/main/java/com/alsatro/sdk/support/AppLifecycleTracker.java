package com.alsatro.sdk.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts started activities to know whether the app is in the foreground.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static volatile int startedCount = 0;
    public static volatile long lastForegroundTime = 0L;
    private static boolean registered = false;

    public static synchronized void init(Context context) {
        if (registered || !(context instanceof Application)) return;
        ((Application) context).registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        registered = true;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) lastForegroundTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
