/*
 * Builds a RewardAdLoader from a request object. The argument must be a RewardAdRequest, or the
 * cast throws ClassCastException.
 */
package com.kwai.network.core

import ads.loader.AdLoaderFactory
import rewardad.RewardAd as RewardSlot
import rewardad.RewardAdRequest

class KwaiAdLoaderFactory2 : AdLoaderFactory<RewardSlot, RewardAdLoader, Any> {
    override fun createKwaiAdLoaderInstance(obj: Any): RewardAdLoader {
        val requestConfig = obj as RewardAdRequest
        return RewardAdLoader(requestConfig)
    }
}
