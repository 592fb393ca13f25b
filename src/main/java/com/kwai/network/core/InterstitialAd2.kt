/*
 * Handle for one loaded interstitial request: isReady is false after the first show and otherwise
 * checks the request's riaidInfo, and show reports a page-show-start event with ids and screen
 * orientation, notifies RequestManager, then opens the shell activity hosting
 * KwaiInterstitialFragment. The bid reporter is built only on first access.
 */
package com.kwai.network.core

import android.app.Activity
import ads.loader.AdLoaderMarker
import com.kwai.network.feature.interstitial.kwai.KwaiInterstitialFragment
import com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity
import app.http2.stream.StreamBase
import org.json.JSONObject

class InterstitialAd2(private val data: AdRequestContext) : StreamBase {
    private var shown = false
    private val bidControllerLazy = lazy { BidReporter2(data) }

    override fun isReady(): Boolean {
        if (shown) {
            InterstitialLog.logInfo(data.requestId, "already show interstitial ad")
            return false
        }
        return isRiaidModelValid("alliance_interstitial", data.riaidInfo)
    }

    override fun show(activity: Activity) {
        // On the first call shown is still false, so only a repeated show sets data.loaded.
        if (shown) data.loaded = true
        shown = true
        InterstitialLog.logDebug(data.requestId, "show")
        val requestId = data.requestId
        val creativeId = data.adInfo.creativeId
        val json = JSONObject()
        json.put("track_id", requestId)
        json.put("creative_id", creativeId)
        json.put("activity_orientation", getOrientationName(activity))
        json.put("display_rotation", getRotationName(activity))
        val primary = TrackerHolder.primary as AnalyticsReporter
        primary.report("alliance_page_show_start", json)
        RequestManager.onAdShow(data)
        // The fragment gets only the request's hash code, as a string, under
        // key_interstitial_data.
        AllianceEmptyShellActivity.start(
            activity,
            KwaiInterstitialFragment::class.java,
            mapOf("key_interstitial_data" to data.hashCode().toString())
        )
    }

    val price: String
        get() = data.adInfo.price ?: ""

    val trackId: String
        get() = data.requestId

    val llsid: String?
        get() {
            // Depends on the request's own shown flag, not on this object's shown field.
            return if (data.shown) {
                data.adInfo.llsid
            } else {
                null
            }
        }

    val bidController: AdLoaderMarker get() = bidControllerLazy.value
}
