/*
 * Builds a reward-type network request whose params are the common request parameters, built with
 * an empty list, a fresh track ID for an empty media ID, and null.
 */
package com.kwai.network.core

import android.text.TextUtils

class RewardRequestBuilder {

    fun buildRequest(): NetworkService.NetworkRequest {
        // 准备请求数据
        val combinedData: MutableMap<String, Any?> = mutableMapOf()

        val requestParams = ParamsHelper.buildCommonParams(
            listOf(),
            TrackIdGenerator.generateTrackId(""),
            null
        )
        combinedData.putAll(requestParams)

        // 构造请求
        val rewardRequest = RewardRequestFactory()
        rewardRequest.requestType = RewardRequestType.REWARD

        // Entries with empty keys are skipped; null values are kept.
        combinedData.forEach { (key, value) ->
            if (!TextUtils.isEmpty(key)) {
                rewardRequest.params.put(key, value)
            }
        }
        return rewardRequest
    }
}
