/*
 * Handles a successful interstitial ad response. It records whether the payload carries a RIAID
 * string, builds an InterstitialAd2 around an AdRequestContext, and registers it by track id in
 * the config's callback cache. It then tries to preload the creative's video. Loading is marked
 * finished last, and the RIAID data is handed to the loader's callbacks when present.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.KNAdInfo
import app.http2.stream.Header

class InterstitialResponseCallback<T> internal constructor(
  private val loaderContext: InterstitialAdLoader2,
  private val listener: Header
) : DataCallback2<Any> {
  override fun onResponse(result: Any) {
    // Any result that is not a KNAdInfo throws a ClassCastException here.
    val adInfo = result as KNAdInfo
    AdLogger2.log("KwaiInterstitialAdLoader", "loadAd finish$adInfo")
    val knPackInfo = adInfo.knPackInfo
    // An empty or missing riaidBase64Str still counts as a delivered response; the ad is built and
    // registered either way.
    val success = !knPackInfo?.riaidBase64Str.isNullOrEmpty()
    val msg = if (success) "load success" else "riaid is not valid，empty"

    val trackIdD = loaderContext.trackId
    val creativeId = adInfo.creativeId

    InterstitialStats.instance.recordResult(trackIdD, creativeId, true, success, msg)
    InterstitialLog.logDebug(trackIdD, "interstitial request success")

    val adConfig = loaderContext.adConfig
    val adContext = AdRequestContext(result, adConfig, listener)
    val adHandle = InterstitialAd2(adContext)
    adConfig.getCallbackCache().register(adHandle.trackId, adHandle)
    loaderContext.adHandle = adHandle

    val videoInfo = knPackInfo?.videoInfo
    val cdn = videoInfo?.cdn
    val url = cdn?.url
    if (url.isNullOrEmpty()) {
      InterstitialLog.logInfo(
        trackIdD,
        "video preload url is null or empty"
      )
      InterstitialStats.instance.recordPreload(
        trackIdD,
        creativeId,
        url,
        "url is Empty"
      )
    } else {
      // Preload failures are caught and recorded, so the loaded flag and the RIAID callback below
      // still run.
      try {
        InterstitialLog.logDebug(trackIdD, "tryPreloadVideo url = $url")
        ServiceManager.get(VideoPreloadService::class.java)
          ?.preload(ServiceManager.getContext(), url, 0)
        InterstitialStats.instance.recordPreload(
          trackIdD,
          creativeId,
          url,
          null
        )
      } catch (e: Exception) {
        InterstitialLog.logError(trackIdD, "tryPreloadVideo Fail", e)
        InterstitialStats.instance.recordPreload(
          trackIdD,
          creativeId,
          url,
          "e: " + e.message
        )
      }
    }

    adContext.riaidInfo.let {
      AdLoadState.loaded = true
      it?.let {
        loaderContext.callbackCache.onRiaidReady(it)
      }
    }
  }
}
