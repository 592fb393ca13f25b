/*
 * Passes a show error, with the ad's placementId, to its listener; nothing happens when the
 * listener is null.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

class InterstitialShowFailedTask(private val ad: InterstitialAdImpl, private val error: DorrezoError) : () -> Unit {

    override fun invoke() {
        ad.listener?.onInterstitialShowFailed(ad.placementId, error)
    }
}
