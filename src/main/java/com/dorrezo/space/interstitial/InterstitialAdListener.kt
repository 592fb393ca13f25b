package com.dorrezo.space.interstitial

import com.dorrezo.space.DorrezoError

/**
 * Every callback carries the placement id, so one listener can tell apart several InterstitialAd
 * instances. Both failure callbacks also receive a DorrezoError.
 */
interface InterstitialAdListener {
    
    /**
     * Interstitial load failed
     * @param placementId
     *   current placement id
     * @param error
     *   error data
     */
    fun onInterstitialLoadFailed(placementId: String, error: DorrezoError)

    /**
     * Interstitial loaded
     * @param placementId
     *   current placement id
     */
    fun onInterstitialLoadSuccess(placementId: String)

    /**
     * Interstitial could not be opened
     * @param placementId
     *   current placement id
     * @param error
     *   error data
     */
    fun onInterstitialShowFailed(placementId: String, error: DorrezoError)

    /**
     * Interstitial opened
     * @param placementId
     *   current placement id
     */
    fun onInterstitialShowed(placementId: String)

    /**
     * Interstitial clicked
     * @param placementId
     *   current placement id
     */
    fun onInterstitialClick(placementId: String)

    /**
     * Interstitial closed
     * @param placementId
     *   current placement id
     */
    fun onInterstitialClose(placementId: String)
}
