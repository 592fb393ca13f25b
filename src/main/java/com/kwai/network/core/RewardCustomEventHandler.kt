/*
 * Runs reward-page work for the recognised keys of an incoming action's parameter map: it marks
 * the first frame, reports a user click to analytics, or finishes the activity. Every entry is
 * checked, so an action carrying several recognised keys runs each of their branches. Each branch
 * receives the whole parameter map, not just its own entry.
 */
package com.kwai.network.core

import android.text.TextUtils
import android.util.Log
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import com.kwai.network.feature.reward.model.UserAdDataCenter
import org.json.JSONObject

class RewardCustomEventHandler(
    private val trackId: String?,
    private val tagPosId: String?,
    private val riaId: String?,
    private val creativeId: Long?,
    private val fragmentHost: RewardPageHost?
) : ActionHandler {
    override fun handleAction(action: ActionParams) {
        // An action without parameters is ignored.
        val params = action.parameters ?: return
        for (entry in params) {
            when (entry.key) {
                "firstFrameStarted" -> {
                    (fragmentHost as KwaiRewardFragment?)?.firstFrameStarted = true
                    (UserAdDataCenter.onFirstFrameStarted(params))
                }

                "reportUserClick" -> {
                    // Copies each parameter whose key and value are both non-empty; for example
                    // {reportUserClick=1, page=} keeps only reportUserClick. The handler's ids are
                    // put afterwards, so they replace any parameter with the same name, and each
                    // one is left out when it is null.
                    val clickLogData = JSONObject().apply {
                        action.parameters?.forEach {
                            if (!TextUtils.isEmpty(it.key) && !TextUtils.isEmpty(
                                    it.value
                                )
                            ) {
                                this.put(
                                    it.key,
                                    it.value
                                )
                            }
                        }

                        trackId?.let {
                            this.put("track_id", it)
                        }
                        tagPosId?.let {
                            put("tag_pos_id",it)
                        }

                        riaId?.let {
                            put("riaid_id",it)
                        }

                        creativeId?.let {
                            put("creative_id",it)
                        }
                    }

                    Log.i("RewardCustomEventLogger","reportUserClick:  $clickLogData")
                    (TrackerHolder.tracker as AnalyticsReporter).track("alliance_ad_click", clickLogData)
                    (UserAdDataCenter.updateLastClickInfo(params))
                }

                "finishActivity" -> {
                    (fragmentHost as KwaiRewardFragment?)?.finishActivity()
                }
            }
        }
    }
}
