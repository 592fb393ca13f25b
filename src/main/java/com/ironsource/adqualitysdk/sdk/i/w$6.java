/*
 * Task for a tracker and activity; its ﻛ acts only when w.access$55600 accepts them.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

final class w$6 extends it {

    final Activity val$ﾒ;
    final w this$0;

    w$6(w tracker, Activity activity) {
        this.this$0 = tracker;
        this.val$ﾒ = activity;
    }

    @Override
    public final void ﻛ() {
        if (w.access$55600(this$0, val$ﾒ)) {
            p.ﻐ(new w$6$4(this));

            w.access$49800(this$0, false);
            w.access$54400(this$0, true);

            // Skipped when the activity is finishing; access$53400 is computed from that same
            // activity.
            if ((!w.access$44500(this$0) || w.access$57700(this$0)) && !val$ﾒ.isFinishing()) {
                this$0.ﻛ(val$ﾒ, w.access$53400(val$ﾒ));
            }

            // Set to false whether or not ﻛ ran.
            w.access$58500(this$0, false);
        }
    }
}
