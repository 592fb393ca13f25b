/*
 * Task for a tracker and activity; its ﻛ does nothing unless w.access$55600 accepts the pair.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

final class w$10 extends it {

    final Activity val$ｋ;
    final w this$0;

    w$10(w tracker, Activity activity) {
        this.this$0 = tracker;
        this.val$ｋ = activity;
    }

    @Override
    public final void ﻛ() {
        if (w.access$55600(this$0, val$ｋ)) {
            p.ﻐ(new w$10$1(this));

            // Calls ﻐ only when the activity is finishing and access$41700 is false.
            if (w.access$52000(this$0) && !w.access$41700(this$0) && val$ｋ.isFinishing()) {
                this$0.ﻐ(val$ｋ);
            }
        }
    }
}
