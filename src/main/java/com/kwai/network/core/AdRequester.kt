/*
 * Builds and sends the network request for a reward-video or interstitial ad, then turns the reply
 * into a KNAdInfo. buildAdParams makes the request, or reports a bad bid floor and yields null.
 * requestAd records the request with UnCatchCrashMonitor and hands it to the NetworkService found
 * through ServiceManager. AdRequestCallback parses the reply as KNData and ends the crash record,
 * then reports either the first ad or an error through the caller's callbacks.
 */
package com.kwai.network.core

import kwai.result.LoadedAd
import ads.holder.AdSlot as AdRequestParams
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.core.NetworkService.JsonResponseHandler
import com.kwai.network.core.NetworkService.NetworkRequest
import com.kwai.network.core.NetworkService.ResponseCallback
import com.kwai.network.framework.adCommon.model.KNAdInfo
import com.kwai.network.framework.adCommon.model.KNData
import com.kwai.network.framework.adRequest.info.Impression

internal object AdRequester {

    /**
     * Looks up the defaults under the request's own hash code as a string, and yields an empty
     * string when no such entry exists.
     */
    fun getRequestId(adRequest: AdRequestParams): String =
        adRequest.defaults[adRequest.hashCode().toString()] ?: ""

    fun buildAdParams(
        impressionId: String?,
        adRequest: AdRequestParams,
        isRewardVideo: Boolean,
        onError: (loadedAd: LoadedAd) -> Unit
    ): NetworkRequest? {
        val impression = Impression().apply {
            this.slotId = adRequest.slotId
        }.run {
            val bidFloorCur = adRequest.defaults["bidfloorcur"]?.takeIf { it.isNotEmpty() }
            if (bidFloorCur != null) {
                this.bidfloorCurrency = bidFloorCur
            }
            // A bid floor that does not parse as a Double, such as "abc", reports BID_FLOOR_ERROR
            // and makes the whole method return null, because run is inline. "0.5" sets bidfloor
            // to 0.5, and a missing or empty value leaves the Impression default.
            val bidFloorStr = adRequest.defaults["bidfloor"]?.takeIf { it.isNotEmpty() }
            if (bidFloorStr != null) {
                val bidFloor = runCatching { this.bidfloor = bidFloorStr.toDouble() }
                if (bidFloor.isFailure) {
                    this.bidfloor = 0.0
                    onError(LoadedAd.BID_FLOOR_ERROR)
                    return null
                }
            }
            listOf(this)
        }

        val map = mutableMapOf<String, Any>().apply {
            putAll(ParamsHelper.buildCommonParams(impression, impressionId, adRequest))
        }
        // adType is set after the common params, so it replaces any adType entry they contain.
        map["adType"] = if (isRewardVideo) {
            "KN_REWARD_VIDEO"
        } else {
            "KN_INTERSTITIAL"
        }
        val template = RewardRequestDraft()
        template.requestType = RewardRequestType.AD_REQUEST
        map.forEach { (k, v) ->
            if (!TextUtils.isEmpty(k)) {
                template.params[k] = v
            }
        }
        return template
    }

    fun requestAd(
        params: NetworkRequest?,
        adResponseCallback: DataCallback2<in KNAdInfo>,
        onError: (loadedAd: LoadedAd) -> Unit
    ) {
        // A null request, as buildAdParams returns after a bid floor error, is dropped without any
        // callback; that method has already reported the error.
        if (params == null) return
        // remember the running request so a crash during it can be attributed to it
        val crashMsg = params.getDescription()
        AdLogger2.debug(
            "UnCatchCrashMonitor",
            "logCrashStart Key:ad_net_request Msg:$crashMsg Count:${UnCatchCrashMonitor.crashCount}"
        )
        // The description and a timestamp are saved under ad_net_request, and the count raised,
        // only when the monitor is initialized and the description is non-empty. The callback's
        // logCrashEnd closes the record on both success and failure. A failed write is logged and
        // does not stop the request.
        if (!crashMsg.isNullOrEmpty()) {
            if (!UnCatchCrashMonitor.initialized) {
                AdLogger2.debug("UnCatchCrashMonitor", "logCrashStart: not init")
            } else {
                UnCatchCrashMonitor.crashCount++
                try {
                    PreferenceHelper.putString("alliance_sp_config", "ad_net_request", crashMsg)
                    PreferenceHelper.putLong(
                        "alliance_sp_config",
                        "time_" + "ad_net_request",
                        System.currentTimeMillis()
                    )
                    AdLogger2.debug(
                        "UnCatchCrashMonitor",
                        "updateCrashData Key:ad_net_request Count:${UnCatchCrashMonitor.crashCount}"
                    )
                } catch (e: Exception) {
                    AdLogger2.error("UnCatchCrashMonitor", "updateCrashData error", e)
                }
            }
        }
        // If no NetworkService is registered, the request is not sent and neither callback fires.
        val networkService = ServiceManager.get(NetworkService::class.java)
        networkService?.requestAd(
            params,
            AdRequestCallback(
                adResponseCallback,
                onError,
                KNData::class.java
            )
        )
    }

    private class AdRequestCallback(
        private val listener: DataCallback2<in KNAdInfo>,
        private val onError: (loadedAd: LoadedAd) -> Unit,
        dataObjClass: Class<*>
    ) : JsonResponseHandler(dataObjClass) {
        override fun onFailure(
            request: NetworkRequest?,
            exception: Exception?,
            responseData: ResponseCallback.ResponseData
        ) {
            UnCatchCrashMonitor.logCrashEnd("ad_net_request")
            AdLogger2.info(
                "InterstitialRewardAdNet",
                "onFailure ${responseData.code};${exception?.message};${responseData.message}"
            )
            onError(ErrorCodeMapper.mapError(responseData.code, responseData.message))
        }

        override fun onSuccess(
            request: NetworkRequest?,
            responseObj: Any?,
            responseData: ResponseCallback.ResponseData
        ) {
            // Any object that is not a KNData makes this cast throw ClassCastException; null goes
            // on to the no-fill branch.
            onResponse(responseObj as KNData?, responseData)
        }

        private fun onResponse(
            data: KNData?,
            responseData: ResponseCallback.ResponseData
        ) {
            AdLogger2.info("InterstitialRewardAdNet", "onResponse : ${data?.llsid}")
            UnCatchCrashMonitor.logCrashEnd("ad_net_request")
            // Only the first ad in the list is used. A null response, a null list or an empty list
            // all report NO_FILL.
            val adInfo = data?.adInfoList?.firstOrNull()
            if (data == null || adInfo == null) {
                onError(LoadedAd.NO_FILL)
                return
            }
            val jsonWriter = AdInfoJsonWriter(adInfo)
            // The AdInfoListener sees the ad before llsid is copied onto it from the response; the
            // caller's listener receives it afterwards, with llsid set.
            ServiceManager.get(AdInfoListener::class.java)?.onAdInfo(adInfo, "knAdInfo", jsonWriter)

            adInfo.llsid = data.llsid
            listener.onData(adInfo)
        }
    }
}
