package com.kwai.network.core

import ads.holder.AdSlot
import com.kwai.network.framework.adRequest.info.DeviceInfo
import com.kwai.network.framework.adRequest.info.Impression
import org.json.JSONArray

/** The common body of the SDK's API requests. */
object ParamsHelper {
    @JvmStatic
    fun getCommonParams(): Map<String, Any> {
        val config = ServiceProvider.getSDKConfig()
        return linkedMapOf(
            "appId" to config.appId,
            "appName" to config.appName,
            "appDomain" to config.appDomain,
            "appStoreUrl" to config.appStoreUrl,
            "sdkVersion" to com.kwai.network.sdk.KwaiAdSDK.getSDKVersion(),
            "enableCoppa" to config.enableCoppaMode,
        )
    }

    @JvmStatic
    fun buildCommonParams(impressions: List<Impression>, trackId: String?, adRequest: AdSlot?): Map<String, Any> {
        val map = LinkedHashMap<String, Any>(getCommonParams())
        map["trackId"] = trackId ?: ""
        map["device"] = DeviceInfo.getInstance().toJson()
        map["impressions"] = JSONArray().also { arr -> impressions.forEach { arr.put(it.toJson()) } }
        if (adRequest != null) {
            map["mediationType"] = adRequest.defaults["knMediationType"] ?: "0"
        }
        return map
    }
}
