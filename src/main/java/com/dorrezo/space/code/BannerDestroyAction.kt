/*
 * Tears down a banner ad: removes its child views, then destroys its ad core, logging a warning
 * with the placement id if either throws.
 */
package com.dorrezo.space.code

import com.dorrezo.space.banner.BannerAd
import com.dorrezo.space.log.DevLog

class BannerDestroyAction(private val ad: BannerAd) : Function0<Unit> {
    override fun invoke() {
        try {
            ad.removeAllViews()
            ad.adCore.destroy()
        } catch (e: Throwable) {
            DevLog.logW("BannerAd destroy failed, placementId: ${ad.placementId}, error: ${e.stackTraceToString()}")
        }
    }
}
