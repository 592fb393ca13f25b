/*
 * Handles load callbacks for one rewarded ad unit during a bidding round and decides whether its
 * ad joins the shared bid list. On load it builds an AdInfo from the MaxAd and stores it on the
 * wrapper. A duplicate INCREASE source has its loaded ad destroyed and its cache entry removed. An
 * unsupported network is only logged. Any other result marks bidData loaded and appends it to
 * loadedBids. Both the success and the failure callback count the shared latch down once per unit.
 */
package ad.manager

import android.util.Log
import ad.base.AdSourceComparator
import ad.base.AdSourceType
import ad.base.AdType
import app.ads.mediation.AdUnitParams
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.BidAdUnitData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * 激励广告比价加载监听器
 */
internal class RewardedBidLoadListener(
        private val adUnit: String,
        private val wrapper: RewardedAdWrapper,
        private val bidData: BidAdUnitData,
        private val params: AdUnitParams,
        private val loadedBids: CopyOnWriteArrayList<BidAdUnitData>,
        private val adapter: MaxMediationAdapter,
        private val latch: CountDownLatch
) : MaxAdEventListener {

    /**
     * A failure adds nothing to loadedBids but must still count down, otherwise this unit would
     * never release the waiter.
     */
    override fun onAdLoadFailed(adUnitId: String) {
        // 加载失败，释放latch
        latch.countDown()
    }

    override fun onAdLoaded(ad: MaxAd) {
        // 创建AdInfo
        val adInfo =
                AdInfo().apply {
                    // Scales revenue by 1000 into ecpm, e.g. revenue 0.004 gives ecpm 4.0.
                    ecpm = ad.revenue * 1000
                    adSourceName = ad.networkName ?: ""
                    adSourceId = ad.placement ?: ""
                    adUnit = this@RewardedBidLoadListener.adUnit
                }

        wrapper.adInfo = adInfo

        // 检查是否是自定义广告，如果广告源相同则不添加到比价列表
        val isDuplicate =
                bidData.customAdType == AdSourceType.INCREASE &&
                        AdSourceComparator.matcher.matches(bidData.adSourceType ?: "", adInfo.adSourceName)
        // Duplicate means the unit is configured as INCREASE and the network that filled matches
        // its configured adSourceType, with null compared as an empty string. The filled ad is
        // destroyed before its cache entry is removed, and bidData stays unloaded.
        if (isDuplicate) {
            wrapper.getRewardedAd().destroy()
            AdCacheManager.getInstance().removeAd(AdType.REWARDED, adUnit)
            Log.i(
                    adapter.getLogTag(),
                    "$adUnit${adInfo.adSourceName}${bidData.adSourceType}相同，不添加比价列表"
            )
        } else {
            // An unsupported network for REWARDED is only logged, so bidData keeps isLoaded unset
            // and stays out of the comparison.
            val hasProblems = !params.isSupported(AdSourceType.fromName(adInfo.adSourceName), AdType.REWARDED)
            if (hasProblems) {
                // 不支持该广告源，不加入比价列表
                Log.i(
                        adapter.getLogTag(),
                        "$adUnit-加载成功-广告源" +
                                adInfo.adSourceName
                )
            } else {
                // 更新bidData
                bidData.isLoaded = true
                // loadedBids is a CopyOnWriteArrayList, so concurrent appends from several units
                // need no extra locking.
                bidData.adInfo = adInfo

                // 添加到比价列表
                loadedBids.add(bidData)

                Log.i(
                        adapter.getLogTag(),
                        "$adUnit-加载成功-广告源${adInfo.adSourceName}${adInfo.ecpm}"
                )
            }

            wrapper.adInfo = adInfo
        }

        // 加载成功，释放latch
        latch.countDown()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // 比价加载阶段不需要处理
    }

    override fun onAdClicked(ad: MaxAd) {
        // 比价加载阶段不需要处理
    }

    override fun onAdHidden(ad: MaxAd) {
        // 比价加载阶段不需要处理
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // 比价加载阶段不需要处理
    }
}
