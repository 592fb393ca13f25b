/*
 * Loads an interstitial ad. loadAd rejects the call if a track ID is already set. Otherwise it
 * creates a track ID, gives it to the stream's loader and to the request, reports a request-start
 * event, and sends the request through AdRequester, with InterstitialResponseCallback handling
 * responses and RewardFailHandler handling failures. release drops the cached AdRequestContext
 * keyed by the ad handle's hash.
 */
package com.kwai.network.core

import com.kwai.network.sdk.api.SdkConfig
import kwai.result.LoadedAd
import app.http2.stream.Stream
import ads.loader.AdLoader2
import app.http2.stream.Header
import app.http2.stream.StreamBase
import org.json.JSONObject

class InterstitialAdLoader2(@JvmField val adConfig: Stream) : AdLoader2<Header> {
    @JvmField
    val callbackCache: LocalCache = LocalCache()
    @JvmField
    var adHandle: StreamBase? = null

    /**
     * Track ID of the current ad request.
     */
    @JvmField
    var trackId: String? = null

    override fun loadAd(adRequest: Header) {
        val interstitialRequest = adRequest as Header

        // Check if current loader is already in loading state
        // Prevent duplicate loading requests
        if (!trackId.isNullOrEmpty()) {
            // Nothing in this class clears trackId, so an instance performs one load; later calls
            // report REQUEST_TIMES_ERROR to the loader instead.
            val checkTimesError = LoadedAd.REQUEST_TIMES_ERROR
            InterstitialLog.logInfo(trackId!!, "loadAd error:" + checkTimesError.message)
            adConfig.getLoader().onError(trackId, checkTimesError)
            return
        }

        // Generate tracking ID for this ad request
        trackId =
            TrackIdGenerator.generateTrackId(interstitialRequest.slotId)
        adConfig.getLoader().setTrackId(trackId)
        // 以请求的hash code为key，把trackId存入请求的extParams
        interstitialRequest.defaults[interstitialRequest.hashCode().toString()] = trackId ?: ""
        InterstitialLog.logDebug(trackId!!, "interstitial start loadAd")

        // 请求开始埋点
        val startEvent = JSONObject()
        startEvent.put("track_id", trackId)
        val sdkConfig: SdkConfig? = sdkConfig
        // This is null when no SDK config is set.
        startEvent.put("enable_coppa", sdkConfig?.enableCoppaMode)
        startEvent.put("request_params", mapToJson(ParamsHelper.getCommonParams()))
        (AnalyticsReporter.eventReporter as AnalyticsReporter).reportEvent("alliance_request_start", startEvent)

        // 构造请求
        val requestFactory = AdRequester
        val responseCallback = InterstitialResponseCallback<Any>(this, interstitialRequest)
        val fallbackHandler = RewardFailHandler(this)
        val networkRequest = requestFactory.buildAdParams(
            requestFactory.getRequestId(interstitialRequest),
            interstitialRequest,
            false,
            fallbackHandler
        )
        requestFactory.requestAd(networkRequest, responseCallback, fallbackHandler)
    }

    override fun release() {
        RequestManager.removeCache(
            (adHandle?.hashCode() ?: 0).toString(),
            AdRequestContext::class.java
        )
    }
}
