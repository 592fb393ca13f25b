package com.kwai.network.core

import com.kwai.network.framework.adCommon.model.KNAdInfo
import rewardad.RewardAd as RewardSlot
import rewardad.RewardAdRequest

class RewardAdContext(rewardResponse: KNAdInfo, rewardConfig: RewardAdRequest, rewardRequest: RewardSlot) {
    /**
     * Reward advertisement information.
     */
    @JvmField
    val adInfo: KNAdInfo

    /**
     * Reward configuration.
     */
    @JvmField
    var rewardConfig: RewardAdRequest

    /**
     * Tracking ID read from the request's extParams.
     */
    @JvmField
    val trackId: String

    /**
     * Reward ad request object.
     */
    @JvmField
    var rewardRequest: RewardSlot

    @JvmField
    var isLoaded: Boolean

    @JvmField
    var isShown: Boolean

    /**
     * RIAID information, parsed lazily from the pack info's Base64 string.
     */
    @JvmField
    val riaidLazy: Lazy<RiaidInfo?>
    init {
        this.adInfo = rewardResponse
        this.rewardConfig = rewardConfig
        this.rewardRequest = rewardRequest

        // Both flags start false for every new context.
        this.isLoaded = false
        this.isShown = false

        // 从请求的extParams中读取trackId
        val extraData: MutableMap<String, String> = rewardRequest.defaults
        // Reads the id stored under the request's hashCode key. It falls back to "" when none was
        // stored.
        this.trackId = extraData[rewardRequest.hashCode().toString()] ?: ""
        // The Base64 parse runs only on the first getRiaidInfo call. Kotlin's default lazy then
        // caches the result, even null.
        riaidLazy = lazy {
            parseBase64Model(adInfo.knPackInfo?.riaidBase64Str)
        }
    }
    fun getRiaidInfo(): RiaidInfo? {
        return riaidLazy.value
    }
}
