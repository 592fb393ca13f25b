// Stands in for the ironSource Ad Quality SDK's task w$10$1, which the shipped w$10 hands to its worker thread (p):
// it logs that a tracked activity was stopped.
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

final class w$10$1 extends it {

    final w$10 this$1;

    w$10$1(w$10 task) {
        this.this$1 = task;
    }

    @Override
    public final void ﻛ() {
        Log.d("AdQuality", "activity stopped: " + this$1.val$ｋ.getClass().getSimpleName());
    }
}
