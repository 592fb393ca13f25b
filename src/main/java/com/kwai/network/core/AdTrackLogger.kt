/*
 * Reports the outcome of each tracking-URL send to adLogReporter as an alliance_adLog_success or
 * alliance_adLog_failed event. Each event carries the track and creative ids, the message code,
 * the URL and its host, the error code and the error count.
 */
package com.kwai.network.core

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class AdTrackLogger(
    ref: Ref.BooleanRef?,
    private val trackId: String?,
    private val messageCode: Int,
    extras: Map<*, *>?,
    private val creativeId: Long?
) : TrackListener {

    override fun onSuccess(errorTimes: Int, errorCode: Int, trackModel: TrackModel) {
        val url = trackModel.url
        TrackerHolder.adLogReporter.report("alliance_adLog_success", JSONObject().apply {
            put("track_id", trackId)
            put("creative_id", creativeId)
            put("msg", messageCode.toString())
            put("url", url)
            put("error_code", errorCode)
            put("error_times", errorTimes)
            put("original_host", getUrlHost(url))
        })
    }

    /**
     * The failure event also carries the exception's message. In both events the message code goes
     * out as a string, and a null track or creative id makes JSONObject.put drop that key.
     */
    override fun onFailure(errorTimes: Int, errorCode: Int, trackModel: TrackModel, e: Exception) {
        val url = trackModel.url
        TrackerHolder.adLogReporter.report("alliance_adLog_failed", JSONObject().apply {
            put("track_id", trackId)
            put("creative_id", creativeId)
            put("msg", messageCode.toString())
            put("url", url)
            put("error_message", e.message)
            put("error_code", errorCode)
            put("error_times", errorTimes)
            put("original_host", getUrlHost(url))
        })
    }
}
