// Stands in for the ironSource Ad Quality SDK's task w$6$4, which the shipped w$6 hands to its worker thread (p):
// it logs that a tracked activity was resumed.
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

final class w$6$4 extends it {

    final w$6 this$1;

    w$6$4(w$6 task) {
        this.this$1 = task;
    }

    @Override
    public final void ﻛ() {
        Log.d("AdQuality", "activity resumed: " + this$1.val$ﾒ.getClass().getSimpleName());
    }
}
