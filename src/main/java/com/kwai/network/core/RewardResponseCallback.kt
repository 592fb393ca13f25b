/*
 * Handles a reward ad response. It reports alliance_request_finish, with has_riaid telling whether
 * the payload has a RIAID string, and adds an alliance_riaid_empty report when it does not. It
 * then builds a RewardAd, registers it and stores it on the loader. The video URL is preloaded
 * when present, and each outcome is reported as alliance_preload_video_status. Loading is marked
 * finished last, with the RIAID data passed to the loader's callbacks when present.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.KNAdInfo
import rewardad.RewardAd as RewardSlot
import org.json.JSONObject

class RewardResponseCallback<T> internal constructor(
  private val requestContext: RewardAdLoader,
  private val listener: RewardSlot
) : DataCallback2<Any> {
  override fun onResponse(result: Any) {
    // Throws a ClassCastException when the result is not a KNAdInfo.
    val adInfo = result as KNAdInfo

    val knPackInfo = adInfo.knPackInfo

    val success = !knPackInfo?.riaidBase64Str.isNullOrEmpty()

    val msg = if (success) "load success" else "riaid is not valid，empty"

    val cid = adInfo.creativeId
    val trackId = requestContext.trackId

    val trackData = JSONObject()
    // success is 1 for any response that reaches this method; has_riaid carries the payload check.
    trackData.put("success", 1)
    trackData.put("has_riaid", if (success) 1 else 0)
    trackData.put("original_host", ServiceManager.get(NetworkService::class.java)?.getHost())
    trackData.put("msg", msg)
    trackData.put("track_id", trackId)
    trackData.put("creative_id", cid)
    (TrackerHolder.reporter as AnalyticsReporter).report("alliance_request_finish", trackData)
    if (!success) {
      (TrackerHolder.reporter as AnalyticsReporter).reportEmpty("alliance_riaid_empty", trackData)
    }

    RewardLog.logDebug(trackId, "reward request success")
    val adConfig = requestContext.adConfig
    val adContext = RewardAdContext(result, adConfig, listener)
    val adHandle = RewardAd(adContext)
    // The ad is registered under its own rewardData trackId, even when the RIAID string is empty.
    adConfig.getCallbackCache().register(adHandle.rewardData.trackId, adHandle)
    requestContext.ad = adHandle

    val videoInfo = knPackInfo?.videoInfo
    val cdn = videoInfo?.cdn
    val url = cdn?.url
    if (url.isNullOrEmpty()) {
      RewardLog.logDebug(trackId, "video preload url is null or empty")

      val trackDataP = JSONObject()
      trackDataP.put("track_id", trackId)
      trackDataP.put("creative_id", cid)
      trackDataP.put("url", url)

      // The message is a fixed non-empty text, so this branch always reports success 0 with msg
      // "url is Empty".
      val errorMsg = "url is Empty"
      if (!TextUtils.isEmpty(errorMsg)) {
        trackDataP.put("success", 0)
        trackDataP.put("msg", errorMsg)
      } else {
        trackDataP.put("success", 1)
      }
      (TrackerHolder.reporter as AnalyticsReporter).report("alliance_preload_video_status", trackDataP)
    } else {
      try {
        RewardLog.logDebug(trackId, "tryPreloadVideo url = $url")

        ServiceManager.get(VideoPreloadService::class.java)?.preload(ServiceManager.getContext(), url, 0)
        val trackDataP = JSONObject()
        trackDataP.put("track_id", trackId)
        trackDataP.put("creative_id", cid)
        trackDataP.put("url", url)

        // errorMsg is null here, so a preload call that returns normally reports success 1.
        val errorMsg: String? = null
        if (!TextUtils.isEmpty(errorMsg)) {
          trackDataP.put("success", 0)
          trackDataP.put("msg", errorMsg)
        } else {
          trackDataP.put("success", 1)
        }
        (TrackerHolder.reporter as AnalyticsReporter).report("alliance_preload_video_status", trackDataP)
      } catch (e: Exception) {
        RewardLog.logError(trackId, "tryPreloadVideo url = $url", e)

        // The "error: " prefix keeps the message non-empty even when e.message is null, so this
        // branch always reports success 0.
        val errorMsg = "error: ${e.message}"
        val trackDataP = JSONObject()
        trackDataP.put("track_id", trackId)
        trackDataP.put("creative_id", cid)
        trackDataP.put("url", url)
        if (!TextUtils.isEmpty(errorMsg)) {
          trackDataP.put("success", 0)
          trackDataP.put("msg", errorMsg)
        } else {
          trackDataP.put("success", 1)
        }
        (TrackerHolder.reporter as AnalyticsReporter).report("alliance_preload_video_status", trackDataP)
      }
    }

    adContext.getRiaidInfo().let {
      // Set even when getRiaidInfo returns null.
      AdLoadState.loaded = true
      it?.let {
        requestContext.callbacks.onRiaidReady(it)
      }
    }
  }
}
