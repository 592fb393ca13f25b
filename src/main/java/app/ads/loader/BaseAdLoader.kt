package app.ads.loader

import ad.base.MediationType
import android.util.Log
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.ReadyAd
import kotlinx.coroutines.CancellableContinuation
import strings.StringResolver
import java.util.SortedMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广告加载基类
 */
class BaseAdLoader {

    class AppConfig(override val appId: String, override val appKey: String) :
        AdAppCredentials

    /**
     * 主加载任务 - Bidding 竞价
     *
     * @return Result 成功返回广告，失败返回 null
     */
    private suspend fun primaryLoadTask(): Boolean? {
        return loadBiddingAd()
    }

    /**
     * 次级加载任务 - Waterfall 瀑布加载
     * @return Result 成功返回广告，失败返回 null
     */
    private suspend fun secondaryLoadTask(): Boolean? = loadWaterfallAd()

    /**
     * 第三级加载任务 - Fixed Ad 固定广告
     *
     * @return Result 成功返回广告，失败返回 null
     */
    private suspend fun tertiaryLoadTask(): Boolean? = loadFixedAd()

    /**
     * 超时监控任务
     *
     * @param timeout 本轮超时时间（毫秒）
     * @param done 完成标志
     * @param continuation 协程 continuation
     */
    private suspend fun loadTimeoutTask(
        timeout: Long,
        done: AtomicBoolean,
        continuation: CancellableContinuation<Pair<Nothing?, Nothing?>>,
        scene: String,
    ) {
        kotlinx.coroutines.delay(timeout)
        if (done.compareAndSet(false, true)) {
            Log.w(getTag(), "广告加载超时: $scene")
            continuation.resumeWith(Result.success(Pair(null, null)))
        }
    }

    /**
     * 瀑布加载任务 - 按 eCPM 分组逐个尝试加载
     *
     * @param sortedAds 按 eCPM 排序的广告分组
     * @param startTime 开始时间戳
     * @param timeout 总超时时间
     * @return AdLoadResult 加载成功返回 Result，全部失败返回 null
     */
    private suspend fun waterfallTask(
        sortedAds: SortedMap<Int, List<CmpAdInfo>>,
        startTime: Long,
        timeout: Long,
    ): AdLoadResult? {
        for ((eCPM, adInfos) in sortedAds) {
            val stepStartTime = System.currentTimeMillis()
            val elapsedTime = stepStartTime - startTime
            val remainingTime = timeout - elapsedTime

            if (remainingTime <= 0) {
                Log.w(getTag(), StringResolver.decode("", ""))
                break
            }

            Log.d(
                getTag(),
                "[Waterfall] 尝试 eCPM=$eCPM 的广告，共 ${adInfos.size} 个，剩余时间: ${remainingTime}ms",
            )

            val result = loadAdList(adInfos, remainingTime)
            val elapsed = System.currentTimeMillis() - stepStartTime

            if (result.first != null && result.second != null) {
                val ad = result.second as ReadyAd?
                ad?.adInfo?.mediation = MediationType.mediation.value()

                val totalTime = System.currentTimeMillis() - startTime
                Log.d(getTag(), "[Waterfall] ✓ eCPM=$eCPM 加载成功，本组耗时: ${elapsed}ms，总耗时: ${totalTime}ms")
                return AdLoadResult(result, eCPM, StringResolver.decode("", ""))
            }

            Log.d(getTag(), "[Waterfall] ✗ eCPM=$eCPM 全部失败，耗时: ${elapsed}ms，尝试下一组")
        }

        val totalTime = System.currentTimeMillis() - startTime
        Log.w(getTag(), "[Waterfall] ✗ 所有广告加载失败，总耗时: ${totalTime}ms")
        return null
    }

}
