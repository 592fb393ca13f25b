/*
 * Loads every strategy ad source in parallel and keeps the loaded ad with the highest eCPM. One
 * async load per CmpAdInfo runs through loader.loadSingleAd. After all finish, results without a
 * ReadyAd are dropped, and the winner is returned tagged as bidding, or null when none loaded.
 */
package app.ads.loader

import ad.base.AdSourceInfo
import ad.base.MediationType
import android.util.Log
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import com.torrerix.xcolor.data.AdStrategyData
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import strings.StringResolver

/**
 * startTime is set by the caller and only feeds the total-time logs; timeout goes unchanged to
 * each single load.
 */
internal suspend fun biddingAll(
    loader: BaseAdLoader<*>,
    infos: List<AdStrategyData.CmpAdInfo>,
    startTime: Long,
    timeout: Long
): BaseAdLoader.AdLoadResult? = coroutineScope {
    Log.d(loader.tag, "[Bidding] 并行加载所有广告，共 ${infos.size}")

    val results = infos.map { info ->
        async {
            val adStartTime = System.currentTimeMillis()
            try {
                val adResultPair = loader.loadSingleAd(info, timeout, AdSourceInfo.NONE)

                val adLoadTime = System.currentTimeMillis() - adStartTime
                if (adResultPair.second != null) {
                    Log.d(loader.tag, "[Bidding] ✓ ${info.id}(${info.ad_source}) 加载成功，耗时: ${adLoadTime}ms")
                } else {
                    Log.w(loader.tag, "[Bidding] ✗ ${info.id}(${info.ad_source}) 加载失败，耗时: ${adLoadTime}ms")
                }

                info to adResultPair
            } catch (e: Exception) {
                val adLoadTime = System.currentTimeMillis() - adStartTime
                Log.e(loader.tag, "[Bidding] ✗ ${info.id}(${info.ad_source}) 加载异常，耗时: ${adLoadTime}ms", e)
                // A thrown exception becomes a failed result with both members null, so awaitAll
                // still returns every source's outcome.
                info to Pair<BaseAdAdapter?, ReadyAd?>(null, null)
            }
        }
    }.awaitAll()

    // 比价：选择成功且eCPM最高的广告
    val successResults = results.filter { it.second.second != null }  // 只比较成功加载的广告
    if (successResults.isEmpty()) {
        val totalLoadTime = System.currentTimeMillis() - startTime
        Log.w(loader.tag, "[Bidding] ✗ 所有广告加载失败，总耗时: $totalLoadTime")
        return@coroutineScope null
    }

    // The non-null assertion holds because the list is non-empty; eCPMs 1.2 and 3.5 pick 3.5, and
    // a missing eCPM counts as 0.0.
    val (_, adResult) = successResults.maxByOrNull { it.second.second?.getAdInfo()?.ecpm ?: 0.0 }!!
    val readyAd = adResult.second
    val adInfo = readyAd?.getAdInfo()
    // The winning ad's info is changed in place to record the bidding mediation type.
    adInfo?.mediation = MediationType.BIDDING.value

    val totalLoadTime = System.currentTimeMillis() - startTime
    Log.d(loader.tag, "" + adInfo?.ecpm + "" + totalLoadTime + "")
    return@coroutineScope BaseAdLoader.AdLoadResult(
        adResult,
        adInfo?.ecpm ?: 0.0,
        StringResolver.resolve("", "")
    )
}
