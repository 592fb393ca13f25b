// Stands in for the ironSource Ad Quality SDK's task w$2$1, which the shipped w$2 hands to its worker thread (p):
// it logs that a tracked activity was destroyed.
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

final class w$2$1 extends it {

    final w$2 this$1;

    w$2$1(w$2 task) {
        this.this$1 = task;
    }

    @Override
    public final void ﻛ() {
        Log.d("AdQuality", "activity destroyed: " + this$1.val$ｋ.getClass().getSimpleName());
    }
}
