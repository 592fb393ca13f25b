/*
 * Waits for bids from splash ad units, then picks the best bid on the main thread. It reports the
 * winner, or a load failure, through the app-open slot's listener. The latch, start time, bid list
 * and ad map come from the caller and are shared with the code that fills the list and counts down
 * the latch. latch.await blocks the current thread for up to timeoutMs, so load() should run off
 * the main thread.
 */
package ad.manager

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.BidAdUnitData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SplashLoadCoroutine(
    private val latch: CountDownLatch,
    private val timeoutMs: Int,
    private val startTime: Long,
    private val adapter: MaxMediationAdapter,
    private val bidList: CopyOnWriteArrayList<BidAdUnitData>,
    private val adsMap: MutableMap<String, AppOpenAdWrapper>
) {
    /** 等待比价结果（最多 timeoutMs 毫秒），然后在主线程回调最优广告或加载失败 */
    suspend fun load() {
        // True if the latch reached zero before the timeout, false if the wait timed out.
        val finish = latch.await(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        val duration = System.currentTimeMillis() - startTime
        // The best bid is chosen even after a timeout, so bids that arrived in time can still win.
        val highestBid = MaxMediationAdapter.selectBestBidFor(adapter, bidList)
        withContext(Dispatchers.Main) {
            if (!finish) {
                Log.i(
                    MaxMediationAdapter.getLogTag(adapter),
                    "广告比价-加载SPLASH广告等待超时-加载时长：$duration"
                )
            } else {
                Log.i(
                    MaxMediationAdapter.getLogTag(adapter),
                    "广告比价-加载SPLASH完成-加载时长：$duration"
                )
            }
            // Done with a bid succeeds, and so does a timeout with a bid. Done with no bid fails
            // in the inner branch, and a timeout with no bid fails in the else branch.
            if (finish || highestBid != null) {
                if (highestBid == null) {
                    val errorInfo = AdErrorInfo()
                    errorInfo.code = -1
                    errorInfo.msg = MessageHelper.decode("", "")
                    MaxMediationAdapter.getAppOpenSlot(adapter).listener?.onAdLoadFailed(
                        errorInfo
                    )
                    return@withContext
                }
                Log.i(
                    MaxMediationAdapter.getLogTag(adapter),
                    "" + highestBid.adType.name + "-" + highestBid.adUnitId + "" + highestBid.adInfo?.ecpm
                )

                val bidAdUnitId = highestBid.adUnitId
                // This is null if the winning unit has no entry in adsMap. In that case appOpenAd
                // becomes null, but onAdLoaded is still called.
                val ad = adsMap[bidAdUnitId]
                // The slot is updated with the winning unit and its info before onAdLoaded, so the
                // listener reads the winner's values.
                MaxMediationAdapter.getAppOpenSlot(adapter).adInfo.adUnit = bidAdUnitId
                highestBid.adInfo?.let { MaxMediationAdapter.getAppOpenSlot(adapter).adInfo.copyFrom(it) }
                MaxMediationAdapter.getAppOpenSlot(adapter).appOpenAd = ad?.getAppOpenAd()
                MaxMediationAdapter.getAppOpenSlot(adapter).listener?.onAdLoaded(MaxMediationAdapter.getAppOpenSlot(adapter))
            } else {
                val errorInfo = AdErrorInfo()
                errorInfo.code = -1
                errorInfo.msg = MessageHelper.decode("", "")
                MaxMediationAdapter.getAppOpenSlot(adapter).listener?.onAdLoadFailed(errorInfo)
                return@withContext
            }
        }
    }
}
