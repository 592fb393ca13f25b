// Stands in for the ironSource Ad Quality SDK's internal task base (com.ironsource.adqualitysdk.sdk.i.it):
// a Runnable whose body is ﻛ(), run so that a failing task does not reach the caller's thread.
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

public abstract class it implements Runnable {

    public abstract void ﻛ();

    @Override
    public final void run() {
        try {
            ﻛ();
        } catch (Throwable t) {
            Log.w("AdQuality", "task failed", t);
        }
    }
}
