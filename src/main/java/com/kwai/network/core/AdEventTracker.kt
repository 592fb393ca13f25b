/*
 * Sends the tracking URLs of the first AdTrackInfo whose action type matches the requested one,
 * attaching a TrackResultListener to each send. Each non-empty URL becomes a TrackModel sent with
 * the caller's params. A shared hasUrl flag then decides whether a no-URL failure event goes to
 * the ad-log reporter. Calls with an actionType of zero or less do nothing.
 */
package com.kwai.network.core

import android.text.TextUtils
import com.kwai.network.framework.adCommon.model.AdTrackInfo
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal object AdEventTracker {

    fun reportEvent(
        creativeId: String?,
        originCreativeId: Long?,
        actionType: Int,
        adTrackInfos: List<AdTrackInfo>?,
        paramsMap: Map<String, String>
    ) {
        if (actionType > 0) {
            var check = false
            if (adTrackInfos != null) {
                for (adTrackInfo in adTrackInfos) {
                    if (actionType == adTrackInfo.actionType) {
                        // The flag is set before each send and read right after the loop. It
                        // therefore shows whether any URL was handed to sendTrack, not how the
                        // sends turned out.
                        val hasUrl = Ref.BooleanRef()
                        hasUrl.element = false
                        adTrackInfo.adTrackUrl?.forEach {
                            if (!TextUtils.isEmpty(it.url)) {
                                AdLogger2.d(
                                    creativeId,
                                    "start reportEvent,actionType = $actionType"
                                )
                                hasUrl.element = true
                                AppContextHolder.sendTrack(
                                    TrackModel(it.url),
                                    paramsMap,
                                    TrackResultListener(
                                        creativeId,
                                        actionType,
                                        hasUrl,
                                        paramsMap,
                                        originCreativeId
                                    )
                                )
                            }
                        }
                        check = hasUrl.element
                        // only the first entry with a matching action type is reported
                        break
                    }
                }
            }
            if (!check) {
                AdLogger2.d(
                    creativeId,
                    "reportEvent no url actionType = $actionType"
                )
                val params = JSONObject()
                // The creativeId argument fills track_id and originCreativeId fills creative_id.
                // With org.json, putting a null value removes the key instead of storing null.
                params.put("track_id", creativeId)
                params.put("creative_id", originCreativeId)
                params.put("msg", actionType.toString())
                TrackerHolder.adLogReporter.report("alliance_ad_log_failed", params)
            }
        }
    }

}
