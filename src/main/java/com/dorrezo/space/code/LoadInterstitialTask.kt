/*
 * Loads the template for preload placements. The web controller callbacks are set before
 * loadPlacement runs, so its result reaches onReady or onLoadFailed.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ErrorUtils

class LoadInterstitialTask(private val ad: InterstitialAdImpl, private val notify: Boolean) : () -> Unit {

    override fun invoke() {
        try {
            DevLog.logD("${ad.logTag} InterstitialAd loadTml, placementId: ${ad.placementId}")
            ad.setWebControllerCallback(ReadyNotifyTask(ad, notify), LoadFailureHandler(ad, notify))
            ad.setDisplayInfo()
            ad.loadPlacement()
        } catch (t: Throwable) {
            DevLog.logW("${ad.logTag} InterstitialAd load failed: ${t.stackTraceToString()}")
            val loadError = ErrorUtils.getLoadUnknownError(ad.placementId)
            // Any thrown exception becomes a load failure that always notifies the listener,
            // whatever notify flag was passed in.
            ad.onLoadFailed(loadError, true)
        }
    }
}
