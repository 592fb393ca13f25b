/*
 * Reports each ad action with the current play time, then forwards recognised action types to the
 * view listener, the event callback or the earned-event tracker.
 */
package com.kwai.network.core

import kwai.listener.AdEventListener
import com.kwai.network.framework.adCommon.model.KNAdInfo
import org.json.JSONObject

/**
 * 广告行为回调监听处理类
 */
class AdActionHandler(
    private val adListener: AdViewListener?,
    private val adInfo: KNAdInfo?,
    private val trackId: String?,
    private val callback: AdEventListener?,
    private val playTimeInvoke: () -> Long

) : ActionHandler {
    override fun handleAction(action: ActionParams) {
        // The type comes from the "ACTION_TYPE" parameter; every action is reported below,
        // including types the when block ignores.
        val actionType = ParseUtils.parseIntOrZero(action.parameters?.get("ACTION_TYPE"))
        // play time goes first so that a value sent with the action wins
        val params = LinkedHashMap<String, String>()
        params["PLAY_TIME"] = playTimeInvoke().toString()
        action.parameters?.let { params.putAll(it) }
        AdEventReporter.reportEvent(trackId, adInfo?.creativeId, actionType, adInfo?.adTrackInfo, params)
        // Type 1 notifies both listeners that the ad was shown, 400 signals a reward and 23 an ad
        // action; any other type is only reported.
        when (actionType) {
            1 -> {
                adListener?.onAdShown()
                callback?.onAdShow()
            }

            400 -> {
                callback?.onRewardEarned()
                val eventParams = JSONObject()
                // Null ids are left out of the event.
                trackId?.let { eventParams.put("track_id", it) }
                adInfo?.creativeId?.let { eventParams.put("creative_id", it) }
                (TrackerHolder.earnedReporter as AnalyticsReporter).track("alliance_ad_earned", eventParams)
            }

            23 -> {
                callback?.onAdAction()
            }
        }
    }
}
