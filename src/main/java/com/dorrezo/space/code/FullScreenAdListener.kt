package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.fullscreen.FullScreenAd

/**
 * A session's way back to its ad: page events go to the ad's callback, a close to the ad itself.
 */
class FullScreenAdListener(@JvmField val listener: FullScreenAd) {
    fun onAdShowed(placementId: String) {
        listener.mCallback?.onAdShowed(placementId)
    }

    fun onAdShowFailed(placementId: String, error: DorrezoError) {
        listener.mCallback?.onAdShowFailed(placementId, error)
    }

    fun onAdAction(placementId: String, action: String) {
        listener.mCallback?.onAdAction(placementId, action)
    }

    fun onAdClick(placementId: String) {
        listener.mCallback?.onAdClick(placementId)
    }

    fun onAdClose() {
        listener.onAdClose()
    }
}
