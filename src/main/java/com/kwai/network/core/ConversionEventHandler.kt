/*
 * Handles a conversion action: it logs the action, tells the listener about an ad click, then
 * opens the landing page for the action's URL and click id. The page-open callback reports success
 * or failure to ConversionTracker with the same track, creative, URL and click id; only failures
 * carry an error message.
 */
package com.kwai.network.core

import android.content.Context
import kwai.listener.AdEventListener

class ConversionEventHandler(
    val context: Context?,
    val trackId: String?,
    val creativeId: Long?,
    val rewardAdListener: AdEventListener?
) : ActionHandler {
    override fun handleConversion(action: ConversionEvent) {
        AdLogger2.log(trackId, "onConversionEvent " + action.url + " " + action.clickId)
        rewardAdListener?.onAdClick()
        val landPageParams = LandPageParams(action.url, action.clickId).apply {
            callback = object : ActivityCallback {
                override fun onSuccess(result: Boolean, message: String?) {
                    ConversionTracker.report(true, trackId, creativeId, result, message, action.url, action.clickId, null)
                }

                override fun onFailure(result: Boolean, message: String?, errorMessage: String?) {
                    ConversionTracker.report(false, trackId, creativeId, result, message, action.url, action.clickId, errorMessage)
                }
            }
        }
        openLandPage(context, landPageParams)
    }
}
