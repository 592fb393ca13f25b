package com.alsatro.sdk.state;

import android.content.Context;

import com.alsatro.sdk.chainimpl.SdkCoreMetrics;

/**
 * Tracks SDK init and reports its start, success and failure.
 */
public class InitStateManager {
    private static final InitStateManager INSTANCE = new InitStateManager();

    public static final int STATE_NONE = 0, STATE_INITING = 1, STATE_SUCCESS = 2, STATE_FAILED = 3;
    public volatile int state = STATE_NONE;
    private SdkCoreMetrics metrics;

    public static InitStateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        state = STATE_INITING;
        metrics = new SdkCoreMetrics(context);
        metrics.reportInitStart();
    }

    public void onInitComplete() {
        state = STATE_SUCCESS;
        if (metrics != null) metrics.reportInitSuccess();
    }

    public void onInitFailed(int code, String message) {
        state = STATE_FAILED;
        if (metrics != null) metrics.reportInitFail(code, message);
    }
}
