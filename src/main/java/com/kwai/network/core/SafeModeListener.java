package com.kwai.network.core;

/**
 * Told when repeated crashes at start put the SDK into safe mode.
 */
public interface SafeModeListener {
    void onEnterSafeMode();
}
