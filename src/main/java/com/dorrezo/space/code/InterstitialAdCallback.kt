/*
 * Turns full-screen events for one interstitial into listener callbacks posted with
 * runOnMainThread, plus EventManager reports. On close it resets the ad to Initial. Preload
 * placements then start a new load that sends no listener callbacks, and other placements get
 * loadBlank, ready for the next showing.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.api.AdState
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.fullscreen.FullScreenAdCallback
import com.dorrezo.space.utils.runOnMainThread

class InterstitialAdCallback(val ad: InterstitialAdImpl) : FullScreenAdCallback {

    override fun onAdAction(placement: String, action: String) {
        // The first interactive play of a showing is reported as a click
        when (action) {
            "INTERACTIVE_PLAY" -> {
                // showInterstitial clears clicked before each showing, so many interactive plays
                // in one showing give a single click.
                if (!ad.clicked) {
                    ad.clicked = true
                    onAdClick(placement)
                }
            }
        }
    }

    override fun onAdClick(placement: String) {
        runOnMainThread(InterstitialClickTask(ad, placement))
        EventManager.reportEvent(placement, "onInteractiveClick")
    }

    override fun onAdShowed(placement: String) {
        runOnMainThread(InterstitialShowedTask(ad, placement))
        EventManager.reportEvent(placement, "onInteractiveOpen")
    }

    override fun onAdClose(placement: String) {
        runOnMainThread(InterstitialCloseTask(ad, placement))
        ad.setState(AdState.Initial)
        if (ad.getPlacement()?.isPreLoad == true) {
            // notify is false here, so this reload sends no load success or failure callbacks to
            // the listener.
            ad.loadInterstitial(false)
        } else {
            ad.loadBlank()
        }
        EventManager.reportEvent(placement, "onInteractiveClose")
    }

    override fun onAdShowFailed(placement: String, e: DorrezoError) {
        runOnMainThread(InterstitialShowFailedTask(ad, e))
        EventManager.reportErrorEvent(ad.placementId, "onInteractiveOpenFailed", e)
    }
}
