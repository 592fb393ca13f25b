/*
 * Bridges Mintegral interstitial SDK callbacks into the shared interstitial holder of
 * MtgXColorAdapter. In the bidding path, BidTokenListener takes the bid response, stores the token
 * and eCPM in the holder and starts loadFromBid on its handler, while BidInterstitialListener
 * handles the load and show callbacks for that handler. EcpmInterstitialListener does the same for
 * the non-bid handler, using an eCPM given at construction. All three share the holder's handler,
 * ready flag, adData and listener: load success sets handler and ready, and every failure or close
 * clears both. An impression reports revenue as ecpm / 1000.
 */
package mintegral

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import adsource.PlatformFlags
import adapter.mintegral.MtgXColorAdapter
import util.StringUtils
import StringLookup.StringDecoder

/**
 * Every log line in this file uses the adapter's tag, so these callbacks appear together with the
 * adapter's own logs.
 */
private fun getTag(): String = MtgXColorAdapter.TAG

/**
 * Holds no state of its own; it only groups the three listener classes.
 */
class MintegralAdapter {
    /**
     * First stage of the bidding flow; it keeps the bid handler so it can start the load as soon
     * as a token arrives.
     */
    class BidTokenListener(adapter: MtgXColorAdapter, private val handler: MBBidNewInterstitialHandler) :
        BidListennning {

        private val adapter: MtgXColorAdapter? = adapter

        override fun onSuccessed(responsed: BidResponsed?) {
            // A null response takes the same failure path as onFailed, so the holder listener gets
            // onAdLoadFailed in either case.
            if (responsed != null) {
                // 出价成功，用 bidToken 加载广告
                val token = responsed.bidToken
                val price = responsed.price
                // If StringUtils.parseDouble gives null, the eCPM becomes 0.0, and the later
                // impression then reports revenue 0.
                val ecpm = StringUtils.parseDouble(price) ?: 0.0
                // Token and eCPM go into the holder before the load starts, because
                // BidInterstitialListener never sets ecpm on load success and relies on the value
                // written here.
                adapter!!.getInterstitialHolder().bidToken = token
                adapter.getInterstitialHolder().adData.ecpm = ecpm
                adapter.getInterstitialHolder().adData.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName
                // Nothing is reported to the holder listener from this method; it only prepares
                // holder state and starts the load.
                handler.loadFromBid(token)
            } else {
                // Clearing handler and ready keeps a later show attempt from using a handler that
                // has no loaded ad.
                adapter!!.getInterstitialHolder().handler = null
                adapter.getInterstitialHolder().ready = false

                val error = AdErrorInfo()
                // Every failure in this file uses code -1, so only msg tells the causes apart.
                error.code = -1
                error.msg = StringDecoder.decode("", "")
                val listener = adapter.getInterstitialHolder().listener
                listener?.onAdLoadFailed(error)
            }
        }

        override fun onFailed(ad: String?) {
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val error = AdErrorInfo()
            error.code = -1
            // The SDK's failure text is passed through as msg, and null becomes an empty string.
            error.msg = ad ?: ""
            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdLoadFailed(error)
        }

    }

    /**
     * Second stage of the bidding flow; adUnitId is used only in log lines.
     */
    class BidInterstitialListener(
        private val adUnitId: String?,
        adapter: MtgXColorAdapter,
        private val handler: MBBidNewInterstitialHandler
    ) : NewInterstitialListener {

        private val adapter: MtgXColorAdapter? = adapter

        /**
         * Logs only; the holder is not marked ready until the resources have loaded.
         */
        override fun onLoadCampaignSuccess(p0: MBridgeIds?) {
            Log.d(getTag(), "loadInterstitialAd-onLoadCampaignSuccess-$adUnitId")
        }

        override fun onResourceLoadSuccess(p0: MBridgeIds?) {
            Log.d(getTag(), "loadInterstitialAd-onAdLoaded-$adUnitId")

            // The handler is stored only here, so the holder holds a handler exactly when a loaded
            // ad is ready to show.
            adapter!!.getInterstitialHolder().handler = handler
            adapter.getInterstitialHolder().ready = true
            adapter.getInterstitialHolder().adData.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName

            val listener = adapter.getInterstitialHolder().listener
            // The holder itself is passed as the loaded ad object.
            listener?.onAdLoaded(adapter.getInterstitialHolder())
        }

        override fun onResourceLoadFail(p0: MBridgeIds?, p1: String?) {
            Log.d(getTag(), "loadInterstitialAd-onLoadFailed-$adUnitId-$p1")

            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val error = AdErrorInfo()
            error.code = -1
            error.msg = p1 ?: ""
            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdLoadFailed(error)
        }

        override fun onAdClicked(p0: MBridgeIds?) {
            // Forwards the click unchanged; holder state is not touched.
            Log.d(getTag(), "showInterstitialAd-onAdClicked-${adapter?.getInterstitialHolder()?.adData?.adUnit}")

            val listener = adapter!!.getInterstitialHolder().listener
            listener?.onAdClicked(adapter.getInterstitialHolder())
        }

        override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
            Log.d(getTag(), "showInterstitialAd-onAdClosed-${adapter?.getInterstitialHolder()?.adData?.adUnit}")

            // An interstitial is shown once, so closing resets handler and ready, and a new load
            // is needed before the next show.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdClosed(adapter.getInterstitialHolder())
        }

        override fun onAdShow(p0: MBridgeIds?) {
            Log.d(getTag(), "showInterstitialAd-onAdImpression-${adapter?.getInterstitialHolder()?.adData?.adUnit}")

            val info = adapter!!.getInterstitialHolder().getAdInfo()
            val adr = AdRevenue()
            adr.revenueUnit = info.adUnit
            // eCPM is revenue per thousand impressions, so one impression is worth ecpm / 1000;
            // for example, ecpm 2.5 gives revenue 0.0025.
            adr.revenue = info.ecpm / 1000
            adr.revenueNetwork = info.adSourceName

            val listener = adapter.getInterstitialHolder().listener
            // onAdShown is delivered before onAdRevenue, so the listener sees the impression
            // before its revenue.
            listener?.onAdShown(adapter.getInterstitialHolder())
            adapter.getInterstitialHolder().listener?.onAdRevenue(adr);
        }

        override fun onShowFail(p0: MBridgeIds?, p1: String?) {
            Log.d(getTag(), "showInterstitialAd-onShowFail-${adapter?.getInterstitialHolder()?.adData?.adUnit}-$p1")

            // Show failure clears state like a load failure but goes to onAdShowFailed rather than
            // onAdLoadFailed.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val error = AdErrorInfo()
            error.code = -1
            error.msg = p1 ?: ""
            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdShowFailed(error)
        }

        override fun onVideoComplete(p0: MBridgeIds?) {
            // Logs only; completion does not change the holder, which is reset on close.
            Log.d(
                getTag(),
                "showInterstitialAd-onVideoComplete-${adapter?.getInterstitialHolder()?.adData?.adUnit}"
            )
        }

        override fun onEndcardShow(p0: MBridgeIds?) {
            // Logs only.
            Log.d(
                getTag(),
                "showInterstitialAd-onEndcardShow-${adapter?.getInterstitialHolder()?.adData?.adUnit}"
            )
        }

        override fun onAdCloseWithNIReward(p0: MBridgeIds?, p1: RewardInfo?) {
            Log.d(
                getTag(),
                "showInterstitialAd-onAdCloseWithNIReward-${adapter?.getInterstitialHolder()?.adData?.adUnit}"
            )

            // Does the same reset and onAdClosed call as onAdClose; if the SDK fires both
            // callbacks for one ad, the holder listener gets onAdClosed twice.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdClosed(adapter.getInterstitialHolder())
        }

    }

    /**
     * Non-bid path: the eCPM is known before loading and comes in through the constructor, not
     * from a bid response.
     */
    class EcpmInterstitialListener(
        private val adUnitId: String?,
        adapter: MtgXColorAdapter,
        private val handler: MBNewInterstitialHandler,
        private val ecpm: Double
    ) : NewInterstitialListener {

        private val adapter: MtgXColorAdapter? = adapter

        override fun onLoadCampaignSuccess(p0: MBridgeIds?) {
            Log.d(getTag(), "loadInterstitialAd-onLoadCampaignSuccess-$adUnitId")
        }

        override fun onResourceLoadSuccess(p0: MBridgeIds?) {
            Log.d(getTag(), "loadInterstitialAd-onAdLoaded-$adUnitId")

            // Handler, ready and eCPM are written only on success, so a failed load leaves the
            // holder's earlier eCPM in place.
            adapter!!.getInterstitialHolder().handler = handler
            adapter.getInterstitialHolder().ready = true
            adapter.getInterstitialHolder().adData.ecpm = ecpm
            adapter.getInterstitialHolder().adData.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName

            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdLoaded(adapter.getInterstitialHolder())
        }

        override fun onResourceLoadFail(p0: MBridgeIds?, p1: String?) {
            Log.d(getTag(), "loadInterstitialAd-onLoadFailed-$adUnitId-$p1")

            // Same reset as the bid path: no handler, not ready, then onAdLoadFailed with the SDK
            // text.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val error = AdErrorInfo()
            error.code = -1
            error.msg = p1 ?: ""
            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdLoadFailed(error)
        }

        override fun onAdClicked(p0: MBridgeIds?) {
            Log.d(getTag(), "showInterstitialAd-onAdClicked-${adapter?.getInterstitialHolder()?.adData?.adUnit}")

            val listener = adapter!!.getInterstitialHolder().listener
            // Click is passed straight to the holder listener.
            listener?.onAdClicked(adapter.getInterstitialHolder())
        }

        override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
            Log.d(getTag(), "showInterstitialAd-onAdClosed-${adapter?.getInterstitialHolder()?.adData?.adUnit}")

            // Closing ends this ad's use, so the holder must be loaded again before the next show.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdClosed(adapter.getInterstitialHolder())
        }

        override fun onAdShow(p0: MBridgeIds?) {
            Log.d(getTag(), "showInterstitialAd-onAdImpression-${adapter?.getInterstitialHolder()?.adData?.adUnit}")

            val info = adapter!!.getInterstitialHolder().getAdInfo()
            val adr = AdRevenue()
            adr.revenueUnit = info.adUnit
            // Same per-impression formula as the bid path, using the constructor eCPM stored at
            // load success.
            adr.revenue = info.ecpm / 1000
            adr.revenueNetwork = info.adSourceName

            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdShown(adapter.getInterstitialHolder())
            adapter.getInterstitialHolder().listener?.onAdRevenue(adr);
        }

        override fun onShowFail(p0: MBridgeIds?, p1: String?) {
            Log.d(getTag(), "showInterstitialAd-onShowFail-${adapter?.getInterstitialHolder()?.adData?.adUnit}-$p1")

            // Show failure clears the holder and goes to onAdShowFailed.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val error = AdErrorInfo()
            error.code = -1
            error.msg = p1 ?: ""
            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdShowFailed(error)
        }

        override fun onVideoComplete(p0: MBridgeIds?) {
            // Logs only.
            Log.d(
                getTag(),
                "showInterstitialAd-onVideoComplete-${adapter?.getInterstitialHolder()?.adData?.adUnit}"
            )
        }

        override fun onEndcardShow(p0: MBridgeIds?) {
            // Logs only.
            Log.d(getTag(), "showInterstitialAd-onEndcardShow-${adapter?.getInterstitialHolder()?.adData?.adUnit}")
        }

        override fun onAdCloseWithNIReward(p0: MBridgeIds?, p1: RewardInfo?) {
            Log.d(
                getTag(),
                "showInterstitialAd-onAdCloseWithNIReward-${adapter?.getInterstitialHolder()?.adData?.adUnit}"
            )

            // Mirrors onAdClose, so this close also resets the holder and notifies onAdClosed.
            adapter!!.getInterstitialHolder().handler = null
            adapter.getInterstitialHolder().ready = false

            val listener = adapter.getInterstitialHolder().listener
            listener?.onAdClosed(adapter.getInterstitialHolder())
        }

    }
}
