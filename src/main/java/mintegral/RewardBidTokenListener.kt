/*
 * Handles the answer to a reward-video bid request. On success, it stores the bid token, the bid
 * price as ecpm and the network name on the adapter's rewardVideoHolder, then loads the bid
 * handler with that token. A failed bid or a null response clears the holder's ad and ready flag
 * and reports a load failure with code -1.
 */
package mintegral

import adsource.PlatformFlags
import adapter.mintegral.MtgXColorAdapter
import com.fd.fdadbase.data.AdErrorInfo
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import util.StringUtils
import StringLookup.StringDecoder

class RewardBidTokenListener(
    private val adapter: MtgXColorAdapter,
    private val adInstance: MBBidRewardVideoHandler,
) : BidListennning {

    /**
     * A null message becomes an empty string, and the code is always -1.
     */
    override fun onFailed(msg: String?) {
        adapter.rewardVideoHolder.ad = null
        adapter.rewardVideoHolder.ready = false
        val adErrorInfo = AdErrorInfo()
        adErrorInfo.code = -1
        adErrorInfo.msg = msg ?: ""
        adapter.rewardVideoHolder.listener?.onAdLoadFailed(adErrorInfo)
    }

    override fun onSuccessed(p0: BidResponsed?) {
        if (p0 != null) {
            val bidToken = p0.bidToken
            //竞价广告ecpm
            val ecpm = StringUtils.parseDouble(p0.price) ?: 0.0
            adapter.rewardVideoHolder.setBidToken(bidToken)
            adapter.rewardVideoHolder.adUnitParams.ecpm = ecpm
            adapter.rewardVideoHolder.adUnitParams.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName
            // Token, ecpm and source name are written before this call, so they are set before any
            // load callback reads the holder.
            adInstance.loadFromBid(bidToken)
        } else {
            // A success callback without a response is treated as a load failure.
            adapter.rewardVideoHolder.ad = null
            adapter.rewardVideoHolder.ready = false
            val adErrorInfo = AdErrorInfo()
            adErrorInfo.code = -1
            adErrorInfo.msg = StringDecoder.decode("", "")
            adapter.rewardVideoHolder.listener?.onAdLoadFailed(adErrorInfo)
        }
    }
}
