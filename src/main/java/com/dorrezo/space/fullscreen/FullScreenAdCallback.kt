/*
 * Listener passed to FullScreenAd.setCallback; each method receives a placement id, and
 * FullScreenAd.onAdClose forwards its pid to onAdClose.
 */
package com.dorrezo.space.fullscreen

import com.dorrezo.space.DorrezoError

interface FullScreenAdCallback {
    fun onAdAction(placementId: String, action: String)

    fun onAdClick(placementId: String)

    fun onAdClose(placementId: String)

    fun onAdShowFailed(placementId: String, error: DorrezoError)

    fun onAdShowed(placementId: String)
}
