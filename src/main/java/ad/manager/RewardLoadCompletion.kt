/*
 * Finishes a rewarded bidding round by logging whether the wait completed or timed out, then
 * reporting the outcome to rewardedSlot's listener. A null selectedBidData is reported as a load
 * failure with code -1, whether or not the wait timed out. Otherwise the slot takes the winning
 * bid's unit id and AdInfo, and its rewarded ad comes from the wrapper keyed by that id.
 */
package ad.manager

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.BidAdUnitData

/**
 * 激励广告加载完成处理
 */
internal suspend fun MaxMediationAdapter.completeRewardedLoad(
        loadResult: Boolean,
        loadTime: Long,
        selectedBidData: BidAdUnitData?,
        rewardedWrappers: Map<String, RewardedAdWrapper>
) {
    if (!loadResult) {
        Log.i(getLogTag(), "广告比价-加载REWARD广告等待超时-加载时长：${loadTime}")
    } else {
        Log.i(getLogTag(), "广告比价-加载REWARD完成-加载时长：${loadTime}")
    }

    // 处理加载完成后的逻辑
    if (!loadResult && selectedBidData == null) {
        val errorInfo = AdErrorInfo().apply {
            code = -1
            msg = MessageHelper.getMessage("", "")
        }
        rewardedSlot.listener?.onAdLoadFailed(errorInfo)
        return
    }

    if (selectedBidData == null) {
        val errorInfo = AdErrorInfo().apply {
            code = -1
            msg = MessageHelper.getMessage("", "")
        }
        rewardedSlot.listener?.onAdLoadFailed(errorInfo)
        return
    }

    Log.i(
            getLogTag(),
            "${selectedBidData.adType.name}-${selectedBidData.adUnitId}${selectedBidData.adInfo?.ecpm}"
    )
    val adUnitId = selectedBidData.adUnitId
    // If no wrapper matches the id, rewardedAd becomes null and onAdLoaded is still called.
    val wrapper = rewardedWrappers[adUnitId]

    // 缓存最优广告信息
    rewardedSlot.adInfo.adUnit = adUnitId
    selectedBidData.adInfo?.let { rewardedSlot.adInfo.copyFrom(it) }
    rewardedSlot.rewardedAd = wrapper?.getRewardedAd()

    // 通知监听器
    rewardedSlot.listener?.onAdLoaded(rewardedSlot)
}
