/*
 * Relays Mintegral reward-video callbacks for a bidding handler into the adapter's shared
 * rewardVideoHolder and its listener. A load success stores unitAd in the holder and marks it
 * ready. A load failure, a show failure or a close clears the ad and the ready flag before the
 * listener is told, so the holder is empty again for the next load. An impression reports a shown
 * event and then a revenue figure built from the holder's ad info.
 */
package mintegral

import android.util.Log
import adsource.PlatformFlags
import adapter.mintegral.MtgXColorAdapter
import adapter.mintegral.MtgXColorAdapter.Companion.TAG
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

/**
 * 激励视频广告监听器
 */
class BidRewardVideoListener(val unitId: String, private val adapter: MtgXColorAdapter, private val unitAd: MBBidRewardVideoHandler):RewardVideoListener {
    /**
     * Readiness waits for onVideoLoadSuccess, so this earlier callback changes nothing.
     */
    override fun onLoadSuccess(p0: MBridgeIds?) {
        //不需要处理
    }

    /**
     * Ecpm is left as it is here. For bids, RewardBidTokenListener writes it from the bid price
     * before calling loadFromBid.
     */
    override fun onVideoLoadSuccess(p0: MBridgeIds?) {
        Log.d(TAG, "loadRewardAd-onAdLoaded-$unitId")
        adapter.rewardVideoHolder.ad = unitAd
        adapter.rewardVideoHolder.ready = true
        adapter.rewardVideoHolder.adUnitParams.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName
        adapter.rewardVideoHolder.listener?.onAdLoaded(adapter.rewardVideoHolder)
    }

    /**
     * The SDK gives only a message, so the code is fixed at -1 and a null message becomes an empty
     * string.
     */
    override fun onVideoLoadFail(p0: MBridgeIds?, p1: String?) {
        Log.d(TAG, "loadRewardAd-onError-$unitId-$p1")
        adapter.rewardVideoHolder.ad = null
        adapter.rewardVideoHolder.ready = false
        val adErrorInfo = AdErrorInfo()
        adErrorInfo.code = -1
        adErrorInfo.msg = p1 ?: ""
        adapter.rewardVideoHolder.listener?.onAdLoadFailed(adErrorInfo)
    }

    override fun onAdShow(p0: MBridgeIds?) {
        Log.d(TAG, "showRewardAd-onAdImpression-${adapter.rewardVideoHolder.adUnitParams.adUnit}")
        val adInfo = adapter.rewardVideoHolder.getAdInfo()
        val adRevenue = AdRevenue()
        adRevenue.revenueUnit = adInfo.adUnit
        // Ecpm is a per-thousand price, so one impression earns ecpm / 1000; for example, an ecpm
        // of 2.5 gives 0.0025.
        adRevenue.revenue = adInfo.ecpm / 1000
        adRevenue.revenueNetwork = adInfo.adSourceName
        //通知广告展示成功
        adapter.rewardVideoHolder.listener?.onAdShown(adapter.rewardVideoHolder)
        // The listener gets onAdShown before onAdRevenue.
        adapter.rewardVideoHolder.listener?.onAdRevenue(adRevenue)
    }

    override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
        Log.d(TAG, "showRewardAd-onAdClosed-${adapter.rewardVideoHolder.adUnitParams.adUnit}")
        // These fields are cleared before the callbacks below, so listeners already see the holder
        // as not ready.
        adapter.rewardVideoHolder.ad = null
        adapter.rewardVideoHolder.ready = false
        // A null RewardInfo or an incomplete view grants no reward. When onUserRewarded is sent,
        // it always comes before onAdClosed.
        if (p1?.isCompleteView == true) {
            //奖励发放
            adapter.rewardVideoHolder.listener?.onUserRewarded()
        }
        //回调广告显示关闭
        adapter.rewardVideoHolder.listener?.onAdClosed(adapter.rewardVideoHolder)
    }

    /**
     * This clears the holder as a close does, but only onAdShowFailed is sent, never onAdClosed.
     */
    override fun onShowFail(p0: MBridgeIds?, p1: String?) {
        Log.d(TAG, "showRewardAd-onAdError-${adapter.rewardVideoHolder.adUnitParams.adUnit}-$p1")
        adapter.rewardVideoHolder.ad = null
        adapter.rewardVideoHolder.ready = false
        val adErrorInfo = AdErrorInfo()
        adErrorInfo.code = -1
        adErrorInfo.msg = p1 ?: ""
        adapter.rewardVideoHolder.listener?.onAdShowFailed(adErrorInfo)
    }

    override fun onVideoAdClicked(p0: MBridgeIds?) {
        Log.d(TAG, "showRewardAd-onAdClicked-${adapter.rewardVideoHolder.adUnitParams.adUnit}")
        adapter.rewardVideoHolder.listener?.onAdClicked(adapter.rewardVideoHolder)
    }

    override fun onVideoComplete(p0: MBridgeIds?) {
        //不需要处理
    }

    override fun onEndcardShow(p0: MBridgeIds?) {
        //不需要处理
    }
}
