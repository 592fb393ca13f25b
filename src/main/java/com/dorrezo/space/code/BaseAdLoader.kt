/*
 * Loads an ad campaign for one placement. checkCapAndLoad refuses the request when the
 * load-interval cap or the show cap applies. Otherwise loadAdAsync moves the work onto the shared
 * executor, where loadAdInternal requests the ad, parses the campaign, merges the response into
 * placement data and records the load time. Each load fires at most one of onLoadFailed or
 * onLoadSuccess, and on the async path the callback runs on the executor thread.
 */
package com.dorrezo.space.code

import com.dorrezo.space.AdSize
import com.dorrezo.space.DorrezoError
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.HttpResponse
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.RequestHelper
import org.json.JSONObject

class BaseAdLoader(private val placementId: String) {
    fun checkCapAndLoad(
        adSize: AdSize?,
        onLoadSuccess: (Campaign?) -> Unit,
        onLoadFailed: (DorrezoError) -> Unit
    ) {
        val placement = PlacementUtils.getPlacement(placementId)
        // If no placement is stored, no cap applies and the load goes ahead.
        val loadCapError: DorrezoError? = placement?.let {
            val isLoadCap = try {
                val capInfo = CapUtils.getCapInfo(it.id)
                // fi is a minimum gap in seconds between loads. For example, fi = 30 with the last
                // load 12 s ago gives 12 < 30, so the load is refused. fi = 0 turns this check
                // off, and a failure reading the cap info lets the load through.
                it.fi != 0 && (System.currentTimeMillis() - capInfo.lastLoadTime) / 1000 < it.fi
            } catch (e: Throwable) {
                DevLog.logE("s0 isLoadCAP error: ${e.message}")
                false
            }
            if (isLoadCap) {
                ErrorUtils.getLoadCapError(it.id)
            } else if (CapUtils.isCapped(it)) {
                ErrorUtils.getShowCapError(it.id)
            } else {
                null
            }
        }

        if (loadCapError != null) {
            onLoadFailed.invoke(loadCapError)
            return
        }
        this.loadAdAsync(adSize, onLoadSuccess, onLoadFailed)
    }

    fun loadAdAsync(
        adSize: AdSize?,
        onLoadSuccess: (Campaign?) -> Unit,
        onLoadFailed: (DorrezoError) -> Unit
    ) {
        // The stack trace is taken here, on the caller's thread, because inside the executor it
        // would show only executor frames. CallerTrace turns it into the caller name sent with the
        // request.
        val stackTraceElements = if (SdkConfig2.captureStackTrace) Thread.currentThread()
            .stackTrace else null
        ExecutorManager.getInstance().execute {
            loadAdInternal(
                adSize,
                this@BaseAdLoader,
                stackTraceElements,
                onLoadFailed,
                onLoadSuccess
            )
        }
    }

    companion object {
        fun loadAdInternal(
            adSize: AdSize?,
            baseAdLoader: BaseAdLoader,
            stackTraceElements: Array<StackTraceElement>?,
            onLoadFailed: (DorrezoError) -> Unit,
            onLoadSuccess: (Campaign?) -> Unit
        ) {
            // Set before either callback runs, so an exception thrown inside a callback is logged
            // but does not also trigger onLoadFailed.
            var callbackInvoked = false
            try {
                adSize?.resize()
                val placement = PlacementUtils.getPlacement(baseAdLoader.placementId)
                val crsId = PlacementUtils.getCrsId(placement)
                val callerName = CallerTrace.getCallerName(stackTraceElements)
                val response: HttpResponse = RequestHelper.requestAd(
                    baseAdLoader.placementId,
                    adSize,
                    crsId,
                    callerName
                )
                DevLog.logD("BaseAdLoader loadAdInternal response: " + response.stringResponse)

                val errorResult: DorrezoError? = ErrorUtils.checkLoadResponse(baseAdLoader.placementId, response)
                if (errorResult != null) {
                    callbackInvoked = true
                    onLoadFailed.invoke(errorResult)
                    return
                }

                val json = response.stringResponse
                val campaign: Campaign? =
                    if (!json.isNullOrEmpty()) {
                        val jSONObject = JSONObject(json)
                        val tid = jSONObject.optInt("tid")
                        val ptid = jSONObject.optInt("ptid")
                        if (tid > 0 || ptid > 0) {
                            Campaign(tid, ptid, jSONObject.optString("cids"))
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                DevLog.logD("BaseAdLoader loadAdInternal campaign: $campaign")
                PlacementUtils.mergePcrResponse(placement, response)

                val placementId = placement?.id
                if (placementId != null) {
                    try {
                        val capInfo = CapUtils.getCapInfo(placementId)
                        // The load time is stamped only after a response passes checkLoadResponse.
                        // It is the time the fi check in checkCapAndLoad measures from.
                        capInfo.lastLoadTime = System.currentTimeMillis()
                        CapUtils.saveCapInfo(placementId, capInfo)
                    } catch (e: Throwable) {
                        DevLog.logE("s0 load error: ${e.message}")
                    }
                }

                callbackInvoked = true
                onLoadSuccess.invoke(campaign)
            } catch (e: Throwable) {
                DevLog.logW("BaseAdLoader loadAdInternal failed: ${e.stackTraceToString()}")
                if (callbackInvoked) return
                val loadUnknownError = ErrorUtils.getLoadUnknownError(baseAdLoader.placementId)
                onLoadFailed.invoke(loadUnknownError)
            }
        }
    }
}
