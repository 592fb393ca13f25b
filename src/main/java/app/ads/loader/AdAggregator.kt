/*
 * Keeps one shared pool of loaded ads, nested by mediation type, then by an ad type key, then as a
 * list of adapter and ready-ad pairs. addAd stores an ad, replacing any entry with the same ad
 * unit, and logs the whole pool. pickBestAd searches only the pools of other mediation types,
 * filters candidates by readiness and ad config, takes the highest ecpm, removes it from the pool
 * and wraps it in AdMultipleData.
 */
package app.ads.loader

import android.util.Log
import com.torrerix.xcolor.data.AdMultipleData
import ad.base.MediationType
import ad.base.SdkPlatform
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import app.ads.config.AdConfigManager

class AdAggregator private constructor() {

    companion object {
        /**
         * The synchronized lazy builds the single instance on the first getInstance call, so every
         * caller shares one pools map.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdAggregator() }

        fun getInstance(): AdAggregator = lazyInstance.value
    }
    /**
     * pickBestAd looks up the inner map by the format's typeName, so addAd's adType key must use
     * that same name for the ad to be found.
     */
    private val pools = mutableMapOf<MediationType, MutableMap<String, MutableList<Pair<BaseAdAdapter, ReadyAd?>>>>()


    /**
     * 添加广告到广告聚合中
     * @param fromMediationType 平台
     * @param adType 广告类型
     * @param staticPlatformAdPair 平台广告单元
     */
    fun addAd(
        fromMediationType: MediationType,
        adType: String,
        staticPlatformAdPair: Pair<BaseAdAdapter, ReadyAd?>
    ) {
        // Pairs with no ready ad are dropped, so each stored entry has a non-null second.
        if (staticPlatformAdPair.second == null) {
            return
        }
        val platformMap = pools.getOrPut(fromMediationType) { mutableMapOf() }
        val platformLevelAds = platformMap.getOrPut(adType) { mutableListOf() }
        val newAdUnit = staticPlatformAdPair.second?.getAdInfo()?.adUnit
        // 找到第一个adUnit相同的元素的索引
        val index = platformLevelAds.indexOfFirst {
            // Ads are keyed by adUnit, so a reload for the same unit overwrites the old entry in
            // place and keeps its position in the list.
            it.second?.getAdInfo()?.adUnit == newAdUnit
        }

        if (index >= 0) {
            // 替换已存在的广告
            platformLevelAds[index] = staticPlatformAdPair
        } else {
            // 添加新广告
            platformLevelAds.add(staticPlatformAdPair)
        }
        Log.d("", "$fromMediationType, adType: $adType")
        Log.d("", "${staticPlatformAdPair.first}${staticPlatformAdPair.second}")
        // Each mediation entry is rendered as platform{type=[source:ecpm(adUnit=unit)]}, with all
        // parts joined without separators.
        val formatPoolEntry = fun(entry: Map.Entry<MediationType, Map<String, List<Pair<BaseAdAdapter, ReadyAd?>>>>): CharSequence {
            val platform = entry.key
            val platformDetails = entry.value.entries.joinToString("") {
                    adTypeEntry ->
                val adTypeDetails = adTypeEntry.value.joinToString("") {
                        adPair ->
                    "${adPair.second?.getAdInfo()?.adSourceName}:${adPair.second?.getAdInfo()?.ecpm}(adUnit=${adPair.second?.getAdInfo()?.adUnit})"
                }
                "${adTypeEntry.key}=[$adTypeDetails]"
            }
            return "$platform{$platformDetails}"
        }
        Log.d("", "广告聚合-当前广告池: ${pools.entries.joinToString("", transform = formatPoolEntry)}")
    }

    /**
     * 从广告池中选择最佳广告
     * @param fromMediationType 平台
     * @param adType 广告类型
     * @param adSource 广告类型
     */
    fun pickBestAd(
        fromMediationType: MediationType,
        adType: String,
        adSource: AdFormat2
    ): AdMultipleData? {
        if (pools.isEmpty()) {
            return null
        }
        val adSourceName = adSource.typeName
        val candidates = mutableListOf<Pair<MediationType, Pair<BaseAdAdapter, ReadyAd?>>>()

        // Skipping the requesting mediation type means a picked ad always comes from another
        // mediation's pool.
        pools.forEach { (platform, PlatformLevelAds) ->
            if (platform != fromMediationType) {
                val platformLevelAds = PlatformLevelAds[adSourceName] ?: mutableListOf()
                // A null config fails the check below, which rejects every candidate from this
                // pool.
                val adConfig = AdConfigManager.getInstance().getAdConfig()
                platformLevelAds.forEach { adPair ->
                    val readyAd = adPair.second
                    // A missing source name is passed as "" to fromPlatformName.
                    val sdkPlatform = SdkPlatform.fromPlatformName(readyAd?.getAdInfo()?.adSourceName ?: "")
                    if (readyAd?.isReady() == true &&
                        !SdkPlatform.isSamePlatform(readyAd.getAdInfo().adSourceName, adType) &&
                        adConfig != null &&
                        adConfig.supports (
                            sdkPlatform,
                            AdFormat2.fromName(adSourceName)) &&
                        sdkPlatform != SdkPlatform.TopOn &&
                        sdkPlatform != SdkPlatform.UNKNOW
                    ) {
                        candidates.add(Pair(platform, adPair))
                    }
                }
            }
        }

        if (candidates.isEmpty()) {
            return null
        }

        // A missing ecpm counts as 0.0. With ecpm values 1.2 and 3.4, the 3.4 ad wins. On a tie,
        // the first candidate in iteration order is kept.
        val bestPlatformPair = candidates.maxByOrNull { it.second.second?.getAdInfo()?.ecpm ?: 0.0 } ?: return null
        val bestPlatform = bestPlatformPair.first
        val bestAd = bestPlatformPair.second.first
        val readyAd = bestPlatformPair.second.second

        // 从广告池中移除选中的广告
        pools[bestPlatform]?.get(adSourceName)?.remove(bestPlatformPair.second)

        Log.d("", "${readyAd?.getAdInfo()?.adUnit}${readyAd?.getAdInfo()?.ecpm}${readyAd?.getAdInfo()?.adSourceName}")
        return AdMultipleData(
            bestAd,
            readyAd,
            adSource,
            bestPlatform
        )
    }
}
