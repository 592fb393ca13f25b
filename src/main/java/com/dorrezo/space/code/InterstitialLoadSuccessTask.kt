/*
 * Tells the ad's listener, if one is set, that its placement finished loading.
 */
package com.dorrezo.space.code

class InterstitialLoadSuccessTask(val ad: InterstitialAdImpl) : () -> Unit {
    override fun invoke() {
        ad.listener?.onInterstitialLoadSuccess(ad.placementId)
    }
}
