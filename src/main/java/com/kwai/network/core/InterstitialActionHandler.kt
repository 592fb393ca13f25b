/*
 * Reacts to interstitial actions by key: it finishes the screen, marks the first frame as started,
 * or sends a click analytics event built from the action's parameters and the ad's ids.
 */
package com.kwai.network.core

import android.text.TextUtils
import android.util.Log
import com.kwai.network.feature.interstitial.kwai.KwaiInterstitialFragment
import org.json.JSONObject

class InterstitialActionHandler(
    private val trackId: String?,
    private val tagPosId: String?,
    private val riaId: String?,
    private val creativeId: Long?,
    private val listener: InterstitialListener?
) : ActionHandler {

    override fun handleAction(action: ActionParams) {
        // Every recognised key that is present gets handled, so a single action can both report a
        // click and finish the screen.
        val parameters = action.parameters ?: return
        for (key in parameters.keys) {
            when (key) {
                "finishActivity" -> listener?.finishActivity()
                "firstFrameStarted" -> (listener as KwaiInterstitialFragment?)?.firstFrameStarted =
                    true

                "reportUserClick" -> {
                    val params = JSONObject()
                    // All non-empty pairs are copied, including the "reportUserClick" entry
                    // itself.
                    for ((k, v) in action.parameters.orEmpty()) {
                        if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                            params.put(k, v)
                        }
                    }
                    // These ids are added after the parameters, so they replace any parameter with
                    // the same name; a null id leaves that parameter's value in place.
                    trackId?.let { params.put("track_id", it) }
                    tagPosId?.let { params.put("tag_pos_id", it) }
                    riaId?.let { params.put("riaid_id", it) }
                    creativeId?.let { params.put("creative_id", it) }
                    Log.i("InterstitialLogger", "reportUserClick:  $params")
                    (TrackerHolder.clickReporter as AnalyticsReporter).track("alliance_ad_click", params)
                }
            }
        }
    }
}
