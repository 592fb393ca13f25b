package com.kwai.network.core

import ads.loader.AdLoader2
import kwai.result.LoadedAd
import org.json.JSONObject
import rewardad.RewardAd as RewardSlot
import rewardad.RewardAdRequest

class RewardAdLoader(val adConfig: RewardAdRequest) : AdLoader2<RewardSlot> {
    val callbacks: LocalCache = LocalCache()

    var ad: RewardAd? = null

    var trackId: String? = null

    override fun loadAd(baseRequest: RewardSlot) {
        (baseRequest as RewardSlot).let { adRequest ->
            val tempTrackId = trackId
            // A loader serves one request. Once trackId is set, every later call reports
            // REQUEST_TIMES_ERROR to the listener and returns without requesting.
            if (!tempTrackId.isNullOrEmpty()) {
                LoadedAd.REQUEST_TIMES_ERROR.let { requestError ->
                    RewardLog.logInfo(trackId, requestError.getMsg())
                    adConfig.getAdListener().onAdLoadFailed(trackId, requestError)
                }
                return
            }
            // The id is stored before onAdLoadStart, so the listener, the logs and the tracked
            // event below all see the same trackId.
            val newTrackId = TrackIdGenerator.generateTrackId(adRequest.slotId).also { trackId = it }
            this.adConfig.getAdListener().onAdLoadStart(newTrackId)
            // extParams maps the request's hash code string to the trackId, or to an empty string
            // if trackId is null.
            adRequest.defaults.also { it[adRequest.hashCode().toString()] = trackId ?: "" }
            RewardLog.logDebug(trackId, "reward start loadAd")
            JSONObject().apply {
                trackId?.let { putOpt("track_id", it) }
                sdkConfig.let { putOpt("enable_coppa", it?.enableCoppaMode) }
                putOpt("request_params", mapToJson(ParamsHelper.getCommonParams()))
            }.let {
                (TrackerHolder.requestTracker as AnalyticsReporter).track("alliance_request_start", it)
            }
            val successCallback = RewardResponseCallback<Any>(this, adRequest)
            val failedCallback = RewardRequestFailureHandler(this)
            AdRequester.requestAd(
                AdRequester.buildAdParams(AdRequester.getRequestId(adRequest), adRequest, true,
                    failedCallback),
                successCallback, failedCallback)
        }
    }

    override fun release() {
        RequestManager.get(ad.hashCode().toString(), RewardAdContext::class.java).let { context ->
            RewardLog.logDebug(context?.trackId, "release rewardAd")
        }
    }
}
