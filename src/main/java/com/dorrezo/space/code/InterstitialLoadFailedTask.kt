/*
 * Reports a load error to the ad's listener under the ad's own placementId, and does nothing when
 * there is no listener.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError

class InterstitialLoadFailedTask(private val ad: InterstitialAdImpl, private val error: DorrezoError) : () -> Unit {

    override fun invoke() {
        ad.listener?.onInterstitialLoadFailed(ad.placementId, error)
    }
}
