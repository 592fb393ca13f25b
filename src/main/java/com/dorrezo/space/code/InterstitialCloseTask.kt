/*
 * Tells the ad's listener, if any, that the given placement was closed.
 */
package com.dorrezo.space.code

class InterstitialCloseTask(
    private val ad: InterstitialAdImpl,
    private val placementId: String
) : () -> Unit {

    override fun invoke() {
        ad.listener?.onInterstitialClose(placementId)
    }
}
