package com.alsatro.sdk.common.interfaces;

import android.content.Context;

/**
 * Read-only SDK settings.
 */
public interface ConfigInterface {
    String getSdkVersion();

    int getModeCode();

    boolean isLogEnabled();

    boolean isDebug();

    Context getContext();

    boolean isGaidForbidden();

    boolean isAdTrackingAllowed();
}
