package ad.manager

import ad.base.AdSourceComparator
import ad.base.AdSourceType
import ad.base.AdType
import android.util.Log
import app.ads.mediation.AdUnitParams
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.BidAdUnitData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * 插页广告比价加载监听器（与开屏、激励的比价监听器相同的规则）
 */
internal class MaxAdLoadListener(
    private val adUnit: String,
    private val wrapper: InterstitialAdWrapper,
    private val bidData: BidAdUnitData,
    private val params: AdUnitParams,
    private val loadedBids: CopyOnWriteArrayList<BidAdUnitData>,
    private val adapter: MaxMediationAdapter,
    private val latch: CountDownLatch
) : MaxAdEventListener {

    override fun onAdLoaded(maxAd: MaxAd) {
        val adInfo = AdInfo().apply {
            ecpm = maxAd.revenue * 1000
            adSourceName = maxAd.networkName ?: ""
            adSourceId = maxAd.placement ?: ""
            adUnit = this@MaxAdLoadListener.adUnit
        }
        wrapper.adInfo = adInfo

        // A unit bought for one source ("increase") that returns that same source is not compared
        if (bidData.customAdType == AdSourceType.INCREASE && AdSourceComparator.matcher.matches(bidData.adSourceType ?: "", adInfo.adSourceName)) {
            Log.i(adapter.getLogTag(), "$adUnit${adInfo.adSourceName}")
            AdCacheManager.getInstance().removeAd(AdType.INTERSTITIAL, adUnit)
        } else if (params.isSupported(AdSourceType.fromName(adInfo.adSourceName), AdType.INTERSTITIAL)) {
            bidData.isLoaded = true
            bidData.adInfo = adInfo
            loadedBids.add(bidData)
            Log.i(adapter.getLogTag(), "$adUnit${adInfo.adSourceName}${adInfo.ecpm}")
        }
        latch.countDown()
    }

    override fun onAdLoadFailed(adUnit: String) {
        latch.countDown()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {}

    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {}

    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdHidden(maxAd: MaxAd) {}
}
