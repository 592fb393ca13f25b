package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

/**
 * Listens for a layout change of the tracked view and then tracks the object again, so that
 * WebViews added since are found; it listens once per registration.
 */

@SuppressWarnings({"rawtypes", "unchecked"})
final class x$4 implements View.OnLayoutChangeListener {

    final x this$0;
    final Object val$view;

    x$4(x tracker, Object view) {
        this.this$0 = tracker;
        this.val$view = view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        this$0.ﻐ(val$view, this$0.ﻐ(val$view));
    }
}
