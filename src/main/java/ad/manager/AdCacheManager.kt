/*
 * Hands out one reusable ad wrapper per ad unit for each ad kind, kept in three independent maps
 * reached through a single shared instance. Each getter returns the stored wrapper for its unit
 * or, on a miss, builds one and stores it, so repeated calls for the same unit return the same
 * object. After removeAd drops an entry, the next getter call builds a fresh wrapper. One unit
 * string can hold a wrapper of each kind at once.
 */
package ad.manager

import ad.base.AdType
import android.util.Log

/**
 * 广告对象池管理器
 * 管理不同广告位的广告缓存
 * 单例模式，按广告类型和广告位管理广告对象
 */
internal class AdCacheManager {
    
    // 广告缓存：Key = 广告位，Value = 广告对象
    private val rewardedAds = mutableMapOf<String, RewardedAdWrapper>()
    private val interstitialAds = mutableMapOf<String, InterstitialAdWrapper>()
    private val bannerAds = mutableMapOf<String, AppOpenAdWrapper>()
    
    companion object {
        // Built once when the companion object loads; every getInstance caller shares these
        // caches.
        private val instance = AdCacheManager()
    
        @JvmStatic
        fun getInstance(): AdCacheManager = instance
    }
    
    /**
     * 获取或创建激励视频广告对象
     * 如果缓存中没有，创建新的并缓存
     */
    fun getRewardedAd(adUnit: String): RewardedAdWrapper {
        val cached = rewardedAds[adUnit]
        if (cached == null) {
            val created = RewardedAdWrapper(adUnit)
            rewardedAds[adUnit] = created
            Log.i(MessageHelper.getMessage("", ""), "${adUnit}")
            return created
        }
        // A cache hit logs the wrapper's ad source name and eCPM read from its adInfo.
        Log.i(MessageHelper.getMessage("", ""), "${adUnit}${cached.adInfo.adSourceName}${cached.adInfo.ecpm}")
        return cached
    }
    
    /**
     * 获取或创建插屏广告对象
     */
    fun getInterstitialAd(adUnit: String): InterstitialAdWrapper {
        val cached = interstitialAds[adUnit]
        if (cached == null) {
            val created = InterstitialAdWrapper(adUnit)
            interstitialAds[adUnit] = created
            Log.i(MessageHelper.getMessage("", ""), "${adUnit}")
            return created
        }
        Log.i(MessageHelper.getMessage("", ""), "${adUnit}${cached.adInfo.adSourceName}${cached.adInfo.ecpm}")
        return cached
    }
    
    /**
     * 获取或创建横幅广告容器
     */
    fun getBannerAd(adUnit: String): AppOpenAdWrapper {
        val cached = bannerAds[adUnit]
        if (cached == null) {
            val created = AppOpenAdWrapper(adUnit)
            bannerAds[adUnit] = created
            Log.i(MessageHelper.getMessage("", ""), "${adUnit}")
            return created
        }
        Log.i(MessageHelper.getMessage("", ""), "${adUnit}${cached.adInfo.adSourceName}${cached.adInfo.ecpm}")
        return cached
    }
    
    /**
     * 删除指定广告位的广告
     */
    fun removeAd(adType: AdType, adUnit: String) {
        when (adType) {
            // APP_OPEN clears bannerAds, the map that getBannerAd fills. Removing a missing key
            // does nothing, and any other AdType leaves all three maps unchanged.
            AdType.APP_OPEN -> bannerAds.remove(adUnit)
            AdType.INTERSTITIAL -> interstitialAds.remove(adUnit)
            AdType.REWARDED -> rewardedAds.remove(adUnit)
            else -> Unit
        }
    }
}
