/*
 * Reports every ad action through AdEventTracker with the slot, creative and track info, then
 * forwards some action types to listeners: type 23 fires onAdLoaded, and type 1 fires onAdShown
 * and then onAdShow.
 */
package com.kwai.network.core

import kwai.listener.AdEventListener
import com.kwai.network.framework.adCommon.model.KNAdInfo

class AdActionTracker(
    private val callback: AdStateCallback?,
    private val adInfo: KNAdInfo?,
    private val slotId: String?,
    private val adShowListener: AdEventListener?,
    private val playTimeInvoke: () -> Long
) : ActionHandler {
    override fun handleAction(action: ActionParams) {
        val actionId = parseIntOrZero(action.params?.get("ACTION_TYPE"))
        val params = action.params
        val extAction = mutableMapOf<String, String>()
        // PLAY_TIME is written before the params are copied in, so a PLAY_TIME key inside the
        // params replaces the value from playTimeInvoke.
        extAction["PLAY_TIME"] = playTimeInvoke().toString()
        if (params != null) {
            extAction.putAll(params)
        }
        AdEventTracker.reportEvent(
            slotId,
            adInfo?.creativeId,
            actionId,
            adInfo?.adTrackInfo,
            extAction
        )
        when (actionId) {
            23 ->
                adShowListener?.onAdLoaded()
        }
        when (actionId) {
            1 -> {
                callback?.onAdShown()
                adShowListener?.onAdShow()
            }
        }
    }
}
