package com.alsatro.sdk.support;

import android.view.View;

/**
 * A click listener that ignores a second click within the debounce window.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    public static final long DEBOUNCE_MILLIS = 500L;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < DEBOUNCE_MILLIS) return;
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
