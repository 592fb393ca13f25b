/*
 * Forwards a click on the given placement to the ad's listener, if one is set.
 */
package com.dorrezo.space.code

class InterstitialClickTask(private val ad: InterstitialAdImpl, private val placementId: String) : () -> Unit {

    override fun invoke() {
        ad.listener?.onInterstitialClick(placementId)
    }
}
