package com.kwai.network.core

import android.os.SystemClock
import kotlin.jvm.internal.Lambda

// Returns the played time so far, including the segment that is still running.
internal class ElapsedTimeFunction(private val owner: RewardPresenter) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        // Folds the running segment into playedMillis and restarts it at now, so repeated calls do
        // not count time twice. For example, played 200 with resumedAt 1000 at time 1500 gives
        // 700, and resumedAt becomes 1500.
        if (owner.resumedAt > 0L) {
            owner.playedMillis += SystemClock.elapsedRealtime() - owner.resumedAt
            owner.resumedAt = SystemClock.elapsedRealtime()
        }
        return owner.playedMillis
    }
}
