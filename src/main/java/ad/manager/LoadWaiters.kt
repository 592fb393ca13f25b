package ad.manager

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.BidAdUnitData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 等待激励广告比价结果（最多 timeoutMs 毫秒），然后在主线程交给 completeRewardedLoad */
internal class RewardLoadWaiter(
    private val latch: CountDownLatch,
    private val timeoutMs: Int,
    private val startTime: Long,
    private val adapter: MaxMediationAdapter,
    private val bidList: CopyOnWriteArrayList<BidAdUnitData>,
    private val adsMap: Map<String, RewardedAdWrapper>
) {
    suspend fun load() {
        val finish = latch.await(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        val duration = System.currentTimeMillis() - startTime
        val best = adapter.selectBestBid(bidList)
        withContext(Dispatchers.Main) {
            adapter.completeRewardedLoad(finish, duration, best, adsMap)
        }
    }
}

/** 等待插页广告比价结果（最多 timeoutMs 毫秒），然后在主线程回调最优广告或加载失败 */
internal class InterstitialLoadWaiter(
    private val latch: CountDownLatch,
    private val timeoutMs: Int,
    private val startTime: Long,
    private val adapter: MaxMediationAdapter,
    private val bidList: CopyOnWriteArrayList<BidAdUnitData>,
    private val adsMap: Map<String, InterstitialAdWrapper>
) {
    suspend fun load() {
        val finish = latch.await(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        val duration = System.currentTimeMillis() - startTime
        val best = adapter.selectBestBid(bidList)
        withContext(Dispatchers.Main) {
            Log.i(adapter.getLogTag(), "$finish-$duration")
            val slot = adapter.interstitialSlot
            if (best == null) {
                val errorInfo = AdErrorInfo()
                errorInfo.code = -1
                errorInfo.msg = MessageHelper.decode("", "")
                slot.listener?.onAdLoadFailed(errorInfo)
                return@withContext
            }
            slot.adInfo.adUnit = best.adUnitId
            best.adInfo?.let { slot.adInfo.copyFrom(it) }
            slot.interstitialAd = adsMap[best.adUnitId]?.interstitialAd
            slot.listener?.onAdLoaded(slot)
        }
    }
}
