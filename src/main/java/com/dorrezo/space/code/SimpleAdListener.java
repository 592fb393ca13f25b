package com.dorrezo.space.code;

import com.dorrezo.space.DorrezoError;

import u3007o0OooOu30078fd.O8u3007oO8u300788fd_2;
import u3007o0OooOu30078fd.oo0u3007OOu3007O8fd_2;

/**
 * Passes load success and failure on to the two callbacks. Both must be non-null, or the matching
 * event throws.
 */
public final class SimpleAdListener implements LoadCallback {
    public final O8u3007oO8u300788fd_2 loadedCallback;
    public final oo0u3007OOu3007O8fd_2 errorCallback;

    public SimpleAdListener(O8u3007oO8u300788fd_2 loadedCallback, oo0u3007OOu3007O8fd_2 errorCallback) {
        this.loadedCallback = loadedCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onLoaded() {
        this.loadedCallback.invoke();
    }

    /**
     * Show and close events are ignored on purpose.
     */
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
