/*
 * Wraps one RewardAdContext as a reward ad that can be shown. isReady refuses once the ad has been
 * shown and otherwise checks the context's riaid model. show marks the ad shown, tracks an
 * alliance_page_show_start event with track, creative and orientation data, and notifies
 * RequestManager. It then opens an AllianceEmptyShellActivity hosting KwaiRewardFragment. The
 * BidReporter is built on the first getBidController call and reused after that.
 */
package com.kwai.network.core

import android.app.Activity
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity
import rewardad.RewardAdImpl
import ads.loader.AdLoaderMarker
import org.json.JSONObject

class RewardAd(@JvmField val rewardData: RewardAdContext) : RewardAdImpl {
    @JvmField
    val bidControllerHolder = lazy { BidReporter(rewardData) }

    @JvmField
    var shown = false
    override fun isReady(): Boolean {
        if (shown) {
            AdLogger2.e(rewardData.trackId, "already show reward ad")
            return false
        }
        return isRiaidModelValid("alliance_reward", rewardData.getRiaidInfo())
    }

    override fun show(activity: Activity) {
        // A repeated show sets isLoaded on the context and then runs the full show path again.
        if (shown) {
            rewardData.isLoaded = true
        }
        shown = true
        rewardData.run {
            val trackId = this.trackId
            val creativeId = adInfo.creativeId
            AdLogger2.i(trackId, "showRewardAd")
            val jSONObject = JSONObject()
            if (trackId != null) {
                jSONObject.put("track_id", trackId)
            }
            jSONObject.put("creative_id", creativeId)
            if (activity != null) {
                jSONObject.put("activity_orientation", getOrientationName(activity))
                jSONObject.put("display_rotation", getRotationName(activity))
            }
            (TrackerHolder.tracker as AnalyticsReporter).track("alliance_page_show_start", jSONObject)
            RequestManager.onShow(this)
            // The fragment receives the context's hashCode as a string under key_reward_data, not
            // the context object itself.
            AllianceEmptyShellActivity.start(activity, KwaiRewardFragment::class.java,
                mapOf(
                    "key_reward_data" to hashCode().toString()
                ))
        }
    }

    fun getBidController(): AdLoaderMarker {
        return bidControllerHolder.value
    }

    fun getPrice(): String {
        // A missing price is returned as an empty string.
        return rewardData.adInfo.price ?: ""
    }

    fun getTrackId(): String {
        return rewardData.trackId
    }

    /**
     * The llsid depends on the context's own isShown flag, which is separate from this class's
     * shown field.
     */
    fun getLlsid(): String? {
        if (rewardData.isShown) {
            return rewardData.adInfo.llsid
        }
        return null
    }

}
