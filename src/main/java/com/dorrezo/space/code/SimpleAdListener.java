/*
 * Adapts two Kotlin function callbacks to the LoadCallback interface. onLoaded runs the success
 * function and onFailed passes the error to the error function; shown and closed events are
 * ignored. Both functions are invoked without null checks, so they must be non-null.
 */
package com.dorrezo.space.code;

import com.dorrezo.space.DorrezoError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SimpleAdListener implements LoadCallback {
    public final Function0<Unit> loadedCallback;
    public final Function1<? super DorrezoError, Unit> errorCallback;

    public SimpleAdListener(Function0<Unit> loadedCallback, Function1<? super DorrezoError, Unit> errorCallback) {
        this.loadedCallback = loadedCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onLoaded() {
        this.loadedCallback.invoke();
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onClosed() {
    }

    @Override
    public final void onFailed(DorrezoError dorrezoError) {
        this.errorCallback.invoke(dorrezoError);
    }
}
