/*
 * Holds a no-argument success callback and an error callback that takes a DorrezoError, alongside
 * activity lifecycle hooks that all do nothing. Neither callback is invoked by the code here. Both
 * are public final fields set once by the constructor.
 */
package com.dorrezo.space.code;

import android.app.Activity;

import com.dorrezo.space.DorrezoError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallbackPair {
    public final Function0<Unit> loadedCallback;
    public final Function1<? super DorrezoError, Unit> errorCallback;

    public CallbackPair(Function0<Unit> loadedCallback, Function1<? super DorrezoError, Unit> errorCallback) {
        this.loadedCallback = loadedCallback;
        this.errorCallback = errorCallback;
    }

    // A pending init only waits for an activity start (ActivityTracker); other events pass by.
    public void onActivityCreated(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
