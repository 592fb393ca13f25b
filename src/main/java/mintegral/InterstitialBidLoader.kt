/*
 * Starts an interstitial load after recording the unit id and listener on the adapter's
 * interstitial holder. It takes one of two Mintegral paths, chosen by the ad source info. BIDDING
 * wires a bid handler to its listener and requests a bid, with the handler handed to the bid token
 * listener. Any other source builds a plain handler with the configured ecpm and loads it at once.
 */
package mintegral

import ad.base.AdSourceInfo
import adapter.mintegral.MtgXColorAdapter
import mintegral.MintegralAdapter.BidInterstitialListener
import mintegral.MintegralAdapter.BidTokenListener
import mintegral.MintegralAdapter.EcpmInterstitialListener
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
    val appKey = params.getAdNetworkName()
    val unitId = params.getAdUnitId()
    val ecpm = params.getEcpm()
    val sourceInfo = params.getAdSourceInfo()

    // The holder is filled before any SDK call, so callbacks from either handler find this unit id
    // and listener.
    adapter.getInterstitialHolder().adUnitParams.adUnit = unitId
    adapter.getInterstitialHolder().listener = listener

    if (sourceInfo == AdSourceInfo.BIDDING) {
        val handler = MBBidNewInterstitialHandler(appKey, unitId)
        handler.setInterstitialVideoListener(
            BidInterstitialListener(unitId, adapter, handler)
        )
        // Nothing in this branch loads the bid handler itself; it is passed to BidTokenListener
        // along with the adapter.
        val bidManager = BidManager(appKey, unitId)
        bidManager.setBidListener(BidTokenListener(adapter, handler))
        bidManager.bid()
    } else {
        val handler = MBNewInterstitialHandler(appKey, unitId)
        handler.setInterstitialVideoListener(
            EcpmInterstitialListener(unitId, adapter, handler, ecpm)
        )
        // Only the non-bidding branch calls load directly.
        handler.load()
    }
}
