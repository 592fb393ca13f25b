/*
 * Returns the presenter's total visible time on each call, counting the segment still running.
 */
package com.kwai.network.core

import android.os.SystemClock

class ElapsedTimeSupplier(val tracker: InterstitialPresenter) : () -> Any {
    override fun invoke(): Any {
        if (tracker.startTime > 0) {
            tracker.totalDuration += SystemClock.elapsedRealtime() - tracker.startTime
            // startTime restarts here, so a later call or onPause doesn't count the same span
            // twice.
            tracker.startTime = SystemClock.elapsedRealtime()
        }
        return tracker.totalDuration
    }
}
