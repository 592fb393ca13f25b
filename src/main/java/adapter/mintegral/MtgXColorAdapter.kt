/*
 * Wraps the MBridge SDK (com.mbridge.msdk) behind the BaseAdAdapter contract for interstitial,
 * full-screen, rewarded and banner formats. Each format keeps its loaded handler, ready flag,
 * listener and AdInfo in one holder instance, so the adapter tracks only one ad per format at a
 * time. Each load stores the unit id and listener and starts an SDK load, either directly or after
 * a bid request that yields a token. SDK callbacks then fill in the holder. A show call first
 * swaps in the caller's listener, then shows only if the holder reports ready, otherwise it
 * reports a show failure with code -1. Interstitial calls are served by the splash path, and
 * banners are refused.
 */
package adapter.mintegral

import android.util.Log
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import ad.base.AdSourceInfo
import adsource.PlatformFlags
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdEventListener
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BannerAdParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.FullScreenAdListener
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import mintegral.EcpmRewardVideoListener
import mintegral.BidRewardVideoListener
import mintegral.RewardBidTokenListener
import mintegral.loadInterstitialBid
import StringLookup.StringDecoder as StringCodec

class MtgXColorAdapter : BaseAdAdapter() {

    companion object {
        val TAG = StringCodec.decode("", "")
    }

    /**
     * Splash state shared between loadSplashAd's callbacks and SplashShowListener. isReady needs
     * both the loaded flag and a handler, and the handler is stored only on a successful load, so
     * a failed or dismissed ad never reads as ready.
     */
    inner class SplashHolder : ReadyAd {
        val adSourceInfo = AdInfo()
        var listener: AdEventListener? = null
        private var handler: MBSplashHandler? = null
        private var loaded = false
        private var bidToken = ""
        fun setCallback(listener: AdEventListener?) { this.listener = listener }
        fun setHandler(handler: MBSplashHandler?) { this.handler = handler }
        fun getHandler(): MBSplashHandler? = handler
        fun setLoaded(loaded: Boolean) { this.loaded = loaded }
        fun setBidToken(token: String) { bidToken = token }
        override fun isReady(): Boolean = loaded && handler != null
        override fun getAdInfo(): AdInfo = adSourceInfo
    }

    /**
     * showFullScreenAd reads handler and ready from here, but no code in this class assigns them.
     * isReady therefore stays false until code outside sets them through getInterstitialHolder.
     * adUnitParams is another name for the same adData object.
     */
    inner class InterstitialHolder : ReadyAd {
        val adData = AdInfo()
        val adUnitParams: AdInfo get() = adData
        var listener: AdEventListener? = null
        var handler: MBNewInterstitialHandler? = null
        var ready = false
        var bidToken = ""
        override fun isReady(): Boolean = ready && handler != null
        override fun getAdInfo(): AdInfo = adData
    }

    /**
     * loadRewardedAd sets only the unit id and listener here. Nothing in this class assigns ad or
     * ready, so showRewardedAd reports failure until other code sets them.
     */
    inner class RewardVideoHolder : ReadyAd {
        val adUnitParams = AdInfo()
        var listener: RewardedAdListener? = null
        var ad: MBRewardVideoHandler? = null
        var ready = false
        private var bidToken = ""
        fun setBidToken(token: String) { bidToken = token }
        override fun isReady(): Boolean = ready && ad != null
        override fun getAdInfo(): AdInfo = adUnitParams
    }

    /**
     * One holder per format: a second load overwrites the unit id and listener of the first.
     */
    val splashHolder = SplashHolder()
    private val interstitialHolder = InterstitialHolder()
    val rewardVideoHolder = RewardVideoHolder()

    /**
     * Gives outside code access to the private interstitial holder, which this class never fills
     * itself.
     */
    fun getInterstitialHolder(): InterstitialHolder = interstitialHolder

    override fun initSdk(context: Context, parameters: AdAppCredentials, initListener: AdInitListener) {
        MtgSdkInit.init(context, parameters.getAppId(), parameters.getAppKey(), initListener)
    }

    /**
     * Interstitial loads go through the splash path, and showInterstitialAd shows from
     * splashHolder to match.
     */
    override fun loadInterstitialAd(context: Context, parameters: AdUnitParams, adapterListener: InterstitialAdListener2) {
        loadSplashAd(parameters, adapterListener)
    }

    override fun showInterstitialAd(activity: Activity, adapterListener: InterstitialAdListener2) {
        // The listener is replaced before showing, so show callbacks reach the caller of show
        // rather than whoever requested the load.
        splashHolder.setCallback(adapterListener)
        val handler = splashHolder.getHandler()
        if (splashHolder.isReady() && handler != null) {
            // A fresh SplashShowListener is attached on every show; it reads and clears
            // splashHolder.
            handler.setSplashShowListener(SplashShowListener(this))
            handler.show(activity)
        } else {
            val adErrorInfo = AdErrorInfo()
            adErrorInfo.code = -1
            adErrorInfo.msg = StringCodec.decode("", "")
            adapterListener.onAdShowFailed(adErrorInfo)
        }
    }

    override fun loadFullScreenAd(context: Context, parameters: AdUnitParams, adapterListener: FullScreenAdListener) {
        loadInterstitialBid(this, parameters, adapterListener)
    }

    override fun showFullScreenAd(activity: Activity, adapterListener: FullScreenAdListener) {
        interstitialHolder.listener = adapterListener
        val handler = interstitialHolder.handler
        // A handler of the bid type is shown with showFromBid; any other non-null handler is shown
        // with show. If neither applies, the failure path runs.
        if (interstitialHolder.isReady() && handler is MBBidNewInterstitialHandler) {
            handler.showFromBid(activity)
        } else if (interstitialHolder.isReady() && handler != null) {
            handler.show(activity)
        } else {
            val adErrorInfo = AdErrorInfo()
            adErrorInfo.code = -1
            adErrorInfo.msg = StringCodec.decode("", "")
            adapterListener.onAdShowFailed(adErrorInfo)
        }
    }

    override fun loadRewardedAd(context: Context, parameters: AdUnitParams, adapterListener: RewardedAdListener) {
        // The value from getAdNetworkName is passed as the first argument to each handler and to
        // BidManager.
        val appKey = parameters.getAdNetworkName()
        val unitId = parameters.getAdUnitId()
        rewardVideoHolder.adUnitParams.adUnit = unitId
        rewardVideoHolder.listener = adapterListener
        // Bidding creates the handler and its listener first, then hands both the adapter and the
        // handler to RewardBidTokenListener for the bid result. The other path loads at once and
        // passes the configured eCPM to its listener.
        if (parameters.getAdSourceInfo() == AdSourceInfo.BIDDING) {
            val handler = MBBidRewardVideoHandler(appKey, unitId)
            handler.setRewardVideoListener(BidRewardVideoListener(unitId, this, handler))
            val bidManager = BidManager(appKey, unitId)
            bidManager.setBidListener(RewardBidTokenListener(this, handler))
            bidManager.bid()
        } else {
            val handler = MBRewardVideoHandler(appKey, unitId)
            handler.setRewardVideoListener(EcpmRewardVideoListener(unitId, this, handler, parameters.getEcpm()))
            handler.load()
        }
    }

    override fun showRewardedAd(activity: Activity, adapterListener: RewardedAdListener) {
        rewardVideoHolder.listener = adapterListener
        val handler = rewardVideoHolder.ad
        // Same order as showFullScreenAd: the bid handler type is checked first, so the
        // bid-specific show is used for it.
        if (rewardVideoHolder.isReady() && handler is MBBidRewardVideoHandler) {
            handler.showFromBid(activity)
        } else if (rewardVideoHolder.isReady() && handler != null) {
            handler.show(activity)
        } else {
            val adErrorInfo = AdErrorInfo()
            adErrorInfo.code = -1
            adErrorInfo.msg = StringCodec.decode("", "")
            adapterListener.onAdShowFailed(adErrorInfo)
        }
    }

    /**
     * Banners are not supported: every load fails at once with code -1.
     */
    override fun loadBannerAd(context: Context, parameters: BannerAdParams, adapterListener: BannerAdListener2) {
        val adErrorInfo = AdErrorInfo()
        adErrorInfo.code = -1
        adErrorInfo.msg = StringCodec.decode("", "")
        adapterListener.onAdLoadFailed(adErrorInfo)
    }

    /**
     * Likewise, every banner show fails with code -1.
     */
    override fun showBannerAd(activity: Activity, adContainer: ViewGroup, adapterListener: BannerAdListener2) {
        val adErrorInfo = AdErrorInfo()
        adErrorInfo.code = -1
        adErrorInfo.msg = StringCodec.decode("", "")
        adapterListener.onAdShowFailed(adErrorInfo)
    }

    /**
     * The unit id and listener are stored before any asynchronous work, so every later callback
     * reports to this listener for this placement. Both branches create a handler that reaches
     * splashHolder only on load success.
     */
    fun loadSplashAd(adUnit: AdUnitParams, listener: InterstitialAdListener2?) {
        val adNetworkName = adUnit.getAdNetworkName()
        val placementId = adUnit.getAdUnitId()
        val ecpm = adUnit.getEcpm()
        val adSourceInfo = adUnit.getAdSourceInfo()
        splashHolder.adSourceInfo.adUnit = placementId
        splashHolder.setCallback(listener)

        if (adSourceInfo === AdSourceInfo.BIDDING) {
            // Bidding: request a bid token first, then load the ad by that token.
            val mMBSplashHandler = MBSplashHandler(adNetworkName, placementId)
            mMBSplashHandler.setSplashLoadListener(object : MBSplashLoadListener {
                override fun onLoadSuccessed(mBridgeIds: MBridgeIds, i: Int) {
                    Log.d(TAG, "loadSplashAd-onAdLoaded-$placementId")
                    // Publishing the handler here is what makes isReady true. In this branch the
                    // eCPM was already set from the bid response.
                    splashHolder.setHandler(mMBSplashHandler)
                    splashHolder.setLoaded(true)
                    splashHolder.adSourceInfo.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName
                    splashHolder.listener?.onAdLoaded(splashHolder)
                }

                override fun onLoadFailed(mBridgeIds: MBridgeIds, message: String?, i: Int) {
                    Log.d(
                        TAG,
                        "loadSplashAd-onLoadFailed-$placementId-$message"
                    )
                    // Clearing the handler and flag keeps an earlier loaded ad from being shown
                    // after a newer load fails.
                    splashHolder.setHandler(null)
                    splashHolder.setLoaded(false)

                    val adErrorInfo = AdErrorInfo()
                    adErrorInfo.code = i
                    adErrorInfo.msg = message ?: ""

                    splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                }

                override fun isSupportZoomOut(mBridgeIds: MBridgeIds, b: Boolean) {}
            })

            // The bid request uses the same name and placement as the handler. A successful bid
            // leads to preLoadByToken, whose outcome arrives in the load listener above.
            val mBidManager = BidManager(SplashBidRequestParams(adNetworkName, placementId))
            mBidManager.setBidListener(object : BidListennning {
                override fun onSuccessed(bidResponsed: BidResponsed?) {
                    if (bidResponsed != null) {
                        val token = bidResponsed.bidToken
                        val ecpmStr = bidResponsed.price
                        // The price comes as a string: "1.25" gives 1.25, while an unparseable
                        // value falls back to 0.0, which later makes the reported revenue 0.
                        val realEcpm = ecpmStr.toDoubleOrNull() ?: 0.0

                        splashHolder.setBidToken(token)
                        splashHolder.adSourceInfo.ecpm = realEcpm
                        splashHolder.adSourceInfo.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName

                        // The load result is delivered to the listener set on mMBSplashHandler,
                        // which only then stores the handler.
                        mMBSplashHandler.preLoadByToken(token)
                    } else {
                        splashHolder.setHandler(null)
                        splashHolder.setLoaded(false)

                        val adErrorInfo = AdErrorInfo()
                        adErrorInfo.code = -1
                        adErrorInfo.msg = StringCodec.decode("", "")

                        splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                    }
                }

                override fun onFailed(message: String?) {
                    splashHolder.setHandler(null)
                    splashHolder.setLoaded(false)

                    val adErrorInfo = AdErrorInfo()
                    adErrorInfo.code = -1
                    adErrorInfo.msg = message ?: ""

                    splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                }
            })
            // Nothing loads until the bid returns; both bid outcomes either start the token load
            // or report failure.
            mBidManager.bid()
        } else {
            val mMBSplashHandler = MBSplashHandler(adNetworkName, placementId)
            mMBSplashHandler.setSplashLoadListener(object : MBSplashLoadListener {
                override fun onLoadSuccessed(mBridgeIds: MBridgeIds, i: Int) {
                    Log.d(TAG, "loadSplashAd-onAdLoaded-$placementId")
                    splashHolder.setHandler(mMBSplashHandler)
                    splashHolder.setLoaded(true)
                    // Without bidding, the eCPM comes from the unit parameters and is recorded
                    // only once the load succeeds.
                    splashHolder.adSourceInfo.ecpm = ecpm
                    splashHolder.adSourceInfo.adSourceName = PlatformFlags.MINTEGRAL.adNetworkName

                    splashHolder.listener?.onAdLoaded(splashHolder)
                }

                override fun onLoadFailed(mBridgeIds: MBridgeIds, message: String?, i: Int) {
                    Log.d(
                        TAG,
                        "loadSplashAd-onLoadFailed-$placementId-$message"
                    )
                    splashHolder.setHandler(null)
                    splashHolder.setLoaded(false)

                    val adErrorInfo = AdErrorInfo()
                    adErrorInfo.code = i
                    adErrorInfo.msg = message ?: ""

                    splashHolder.listener?.onAdLoadFailed(adErrorInfo)
                }

                override fun isSupportZoomOut(mBridgeIds: MBridgeIds, b: Boolean) {}
            })
            mMBSplashHandler.preLoad()
        }
    }
}
