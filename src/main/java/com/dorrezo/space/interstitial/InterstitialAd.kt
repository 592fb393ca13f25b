/*
 * Wraps an InterstitialAdImpl built from the placement id and forwards every call to it. Each
 * member casts the stored core back to InterstitialAdImpl and uses a safe call, so a null core
 * makes actions do nothing, getters return null and isReady return false.
 */
package com.dorrezo.space.interstitial

import com.dorrezo.space.api.AdState
import com.dorrezo.space.api.BaseFullScreenAdAPI
import com.dorrezo.space.code.InterstitialAdImpl

class InterstitialAd(placementId: String) {
    
    /**
     * Typed as the base API, so each member below must cast it to InterstitialAdImpl.
     */
    private var mAdCore: BaseFullScreenAdAPI? = InterstitialAdImpl(placementId)

    /**
     * Destroy interstitial
     */
    fun destroy() {
        (mAdCore as InterstitialAdImpl?)?.destroy()
    }

    /**
     * The listener is stored on the implementation, not in this wrapper.
     */
    var adListener: InterstitialAdListener?
        get() = (mAdCore as InterstitialAdImpl?)?.listener
        set(listener) {
            (mAdCore as InterstitialAdImpl?)?.listener = listener
        }

    val placementId: String?
        get() = (mAdCore as InterstitialAdImpl?)?.placementId

    /**
     * Is interstitial ready to show
     */
    val isReady: Boolean
        get() {
            mAdCore?.let { adCore ->
                return (adCore as InterstitialAdImpl).state is AdState.Ready
            }
            return false
        }

    /**
     * Load interstitial
     */
    fun load() {
        (mAdCore as InterstitialAdImpl?)?.loadInterstitial(true)
    }

    /**
     * Show interstitial
     */
    @JvmOverloads
    fun show(extra: String? = null) {
        (mAdCore as InterstitialAdImpl?)?.showInterstitial(extra)
    }
}
