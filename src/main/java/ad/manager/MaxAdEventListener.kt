package ad.manager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

interface MaxAdEventListener {
    /**
     * 广告加载完成
     * @param maxAd -MAX广告
     */
    fun onAdLoaded(maxAd: MaxAd)

    /**
     * 广告加载失败
     * @param adUnit -广告单元ID
     */
    fun onAdLoadFailed(adUnit: String)

    /**
     * 广告展示完成
     * @param maxAd -MAX广告
     */
    fun onAdDisplayed(maxAd: MaxAd)

    /**
     * 广告展示失败
     * @param maxAd -MAX广告
     * @param maxError -MAX错误详情
     */
    fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError)

    /**
     * 广告展示被点击
     * @param maxAd -MAX广告
     */
    fun onAdClicked(maxAd: MaxAd)

    /**
     * 广告展示被关闭
     * @param maxAd -MAX广告
     */
    fun onAdHidden(maxAd: MaxAd)
}
