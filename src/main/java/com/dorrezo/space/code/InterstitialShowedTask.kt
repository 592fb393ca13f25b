package com.dorrezo.space.code

internal class InterstitialShowedTask(val ad: InterstitialAdImpl, val placementId: String) : () -> Unit {
    override fun invoke() {
        ad.listener?.onInterstitialShowed(placementId)
    }
}
