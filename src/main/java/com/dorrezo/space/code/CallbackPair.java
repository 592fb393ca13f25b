package com.dorrezo.space.code;

import u3007o0OooOu30078fd.O8u3007oO8u300788fd_2;
import u3007o0OooOu30078fd.oo0u3007OOu3007O8fd_2;

/**
 * Keeps one loaded callback and one error callback together. Neither is checked for null.
 */
public final class CallbackPair {
    public final O8u3007oO8u300788fd_2 loadedCallback;
    public final oo0u3007OOu3007O8fd_2 errorCallback;

    public CallbackPair(O8u3007oO8u300788fd_2 loadedCallback, oo0u3007OOu3007O8fd_2 errorCallback) {
        this.loadedCallback = loadedCallback;
        this.errorCallback = errorCallback;
    }
}
