package com.alsatro.sdk.core;

import android.content.Context;

import com.alsatro.sdk.common.core.PlatformSdk;

/**
 * Stores the application context as the SDK's global context.
 */
public class ContextInitializer {

    public ContextInitializer(Context context) {
        PlatformSdk.getContextHolder().setContext(context);
    }

    /** Sets the context and starts the SDK with default flags when it is not started yet. */
    public void initialize(Context context) {
        PlatformSdk.getContextHolder().setContext(context);
        com.alsatro.sdk.ads.adapter.DMSdkManager.getInstance().initSdk(context, null);
    }
}
