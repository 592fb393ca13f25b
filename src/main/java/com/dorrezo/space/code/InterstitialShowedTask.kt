/*
 * Tells the ad's listener, if one is set, that the given placement was shown.
 */
package com.dorrezo.space.code

class InterstitialShowedTask(val ad: InterstitialAdImpl, val placementId: String) : () -> Unit {
    override fun invoke() {
        ad.listener?.onInterstitialShowed(placementId)
    }
}
