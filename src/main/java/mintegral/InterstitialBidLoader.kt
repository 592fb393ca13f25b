package mintegral

import ad.base.AdSourceInfo
import app.ads.mediation.AdUnitParams
import app.ads.mediation.FullScreenAdListener
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler

internal fun loadInterstitialBid(
    adapter: MtgXColorAdapter,
    params: AdUnitParams,
    listener: FullScreenAdListener,
) {
    val appKey = params.adNetworkName
    val unitId = params.adUnitId
    val ecpm = params.ecpm
    val sourceInfo = params.adSourceInfo

    adapter.interstitialHolder.adUnitParams.adUnit = unitId
    adapter.interstitialHolder.listener = listener

    if (sourceInfo == AdSourceInfo.BID) {
        val handler = MBBidNewInterstitialHandler(appKey, unitId)
        handler.setInterstitialVideoListener(
            BidInterstitialListener(unitId, adapter, handler)
        )
        val bidManager = BidManager(appKey, unitId)
        bidManager.setBidListener(BidTokenListener(adapter, handler))
        bidManager.bid()
    } else {
        val handler = MBNewInterstitialHandler(appKey, unitId)
        handler.setInterstitialVideoListener(
            EcpmInterstitialListener(unitId, adapter, handler, ecpm)
        )
        handler.load()
    }
}
