/*
 * Turns the outcome of one tracking-URL send into an analytics event on the ad-log reporter. Both
 * callbacks build a JSON payload from the stored track id, creative id and action type, plus the
 * URL, its host from getUrlHost, and the attempt count. onFailure also adds the error code and the
 * exception message and reports alliance_adLog_failed. onSuccess reports alliance_adLog_success.
 */
package com.kwai.network.core

import kotlin.jvm.internal.Ref
import org.json.JSONObject

// 具体的上报类
class TrackResultListener(
    private val trackId: String?,
    private val actionType: Int,
    hasUrl: Ref.BooleanRef,
    params: Map<String, String>,
    private val creativeId: Long?
) :
    TrackListener {

    /**
     * failureTimes is recorded as error_times, and a null exception message leaves the
     * error_message key out.
     */
    override fun onFailure(failureTimes: Int, code: Int, trackModel: TrackModel, e: Exception) {
        val trackId: String? = this@TrackResultListener.trackId
        val creativeId: Long? = this@TrackResultListener.creativeId
        val actionType: Int = this@TrackResultListener.actionType
        val url = trackModel.url()
        val errorMessage = e.message
        val params = JSONObject()
        params.put("track_id", trackId)
        params.put("creative_id", creativeId)
        val key = "msg"
        val value = actionType.toString()
        params.put(key, value)
        params.put("url", url)
        params.put("error_code", code)
        params.put("error_message", errorMessage)
        params.put("error_times", failureTimes)
        params.put("original_host", getUrlHost(url))
        val eventName = "alliance_adLog_failed"
        TrackerHolder.adLogReporter.report(eventName, params)
    }

    /**
     * The second Int argument, named key here, is written under error_code.
     */
    override fun onSuccess(failureTimes: Int, key: Int, trackModel: TrackModel) {
        val trackId: String? = this@TrackResultListener.trackId
        val creativeId: Long? = this@TrackResultListener.creativeId
        val actionType: Int = this@TrackResultListener.actionType
        val url = trackModel.url()
        val params = JSONObject()
        params.put("track_id", trackId)
        params.put("creative_id", creativeId)
        val key2 = "msg"
        val value = actionType.toString()
        params.put(key2, value)
        params.put("url", url)
        params.put("error_code", key)
        params.put("error_times", failureTimes)
        params.put("original_host", getUrlHost(url))
        val eventName = "alliance_adLog_success"
        TrackerHolder.adLogReporter.report(eventName, params)
    }
}
