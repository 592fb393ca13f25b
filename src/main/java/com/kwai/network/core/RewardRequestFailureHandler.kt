/*
 * Reports a failed reward ad request as alliance_request_finish, with success and has_riaid set to
 * 0 and creative_id set to 0. It then passes the LoadedAd error to the callbacks registered for
 * the loader's track id.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import kwai.result.LoadedAd
import org.json.JSONObject

class RewardRequestFailureHandler (
    private val requestContext: RewardAdLoader
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // A value of any type other than LoadedAd throws a ClassCastException before anything is
        // reported.
        val errorCode = value as LoadedAd
        RewardLog.logDebug(requestContext.trackId, "reward request failed code = ${errorCode.code} msg = ${errorCode.message}")
        val trackId = requestContext.trackId
        val msg = errorCode.message
        val track_data = JSONObject().apply {
            put("success", 0)
            put("has_riaid", 0)
            put("original_host", ServiceManager.get(NetworkService::class.java)?.getHost())
            put("msg", msg)
            put("track_id", trackId)
            put("creative_id", 0L)
        }
        (TrackerHolder.reporter as AnalyticsReporter).report("alliance_request_finish", track_data)
        requestContext.adConfig.getCallbackCache()
            .dispatchError(requestContext.trackId, errorCode)
    }
}
