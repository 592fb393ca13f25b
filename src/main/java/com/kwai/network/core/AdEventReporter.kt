/*
 * Sends the tracking URLs attached to an ad for one action type, or reports a failure event when
 * none is sent. The track list is scanned for the first entry with the requested action type. Each
 * non-empty URL in that entry is sent through AppContextHolder.sendTrack with its own
 * AdTrackLogger listener, and a shared flag records whether anything was sent.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kwai.network.framework.adCommon.model.AdTrackInfo
import kotlin.jvm.internal.Ref
import org.json.JSONObject

object AdEventReporter {

    fun reportEvent(
        trackId: String?,
        creativeId: Long?,
        actionType: Int,
        adTrackInfoList: List<AdTrackInfo>?,
        paramsMap: Map<String, String>
    ) {
        // Action types of zero or below are ignored, so neither URLs nor the failure event are
        // sent.
        if (actionType > 0) {
            var trackResult = false
            if (adTrackInfoList != null) {
                for (adTrackInfo2 in adTrackInfoList) {
                    if (actionType == adTrackInfo2.actionType) {
                        // One flag object is shared by every listener created for this entry, and
                        // it is set before each send.
                        val hasUrl = Ref.BooleanRef()
                        hasUrl.element = false
                        val adTrackUrls = adTrackInfo2.adTrackUrl

                        if (adTrackUrls != null) {
                            for (adTrackUrl in adTrackUrls) {
                                if (!TextUtils.isEmpty(adTrackUrl.url)) {
                                    hasUrl.element = true
                                    AdLogger2.i(trackId, "start reportEvent,actionType = " + actionType)

                                    val request = TrackModel(adTrackUrl.url)
                                    val listener = AdTrackLogger(hasUrl, trackId, actionType, paramsMap, creativeId)
                                    AppContextHolder.sendTrack(request, paramsMap, listener)
                                }
                            }
                        }

                        // This is false when the list is null, no entry matches, the entry has no
                        // URL list, or every URL in it is empty.
                        trackResult = hasUrl.element
                        // only the first entry with a matching action type is reported
                        break
                    }
                }
            }

            if (!trackResult) {
                AdLogger2.d(trackId, "reportEvent no url actionType = " + actionType)
                val params = JSONObject()
                params.put("msg", actionType.toString())
                // Null ids are left out of the failure payload instead of being written as null.
                if (trackId != null) {
                    params.put("track_id", trackId)
                }
                if (creativeId != null) {
                    params.put("creative_id", creativeId)
                }
                val eventName = "alliance_ad_log_failed"

                TrackerHolder.adTrackReporter.report(eventName, params)
            }
        }
    }
}
