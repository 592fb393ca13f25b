/*
 * Adapts the sg.bigo.ads SDK to the mediation layer's BaseAdAdapter contract for three full-screen
 * formats. loadInterstitialAd and showInterstitialAd work with splash ads, loadFullScreenAd and
 * showFullScreenAd with interstitial ads, and loadRewardedAd and showRewardedAd with rewarded
 * video. Each format keeps one state object holding the loaded SDK ad, a loaded flag, the current
 * listener and an AdInfo with unit, eCPM and network name. A load fills or clears that state from
 * the SDK's load callback, and a show checks isReady, attaches an interaction listener that
 * forwards clicks, impressions, revenue, closes and errors, then displays the ad; a show without a
 * ready ad reports a show failure with code -1.
 */
package ads.init

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BannerAdParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.FullScreenAdListener
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import adsource.PlatformFlags
import adsdk.AdSdkInitializer
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

/**
 * Each adapter instance holds exactly one slot per format, so a second load of the same format
 * overwrites the unit, listener and ad of the first.
 */
class BigoAdapter : BaseAdAdapter() {

    companion object {
        /**
         * Log tag used by the load methods' entry logs; the load and show callbacks decode their
         * own tag at each call.
         */
        private val TAG=PairDecoder.decodePair("","")
    }

    /**
     * Only the app id is taken from the credentials; AdSdkInitializer does the initialization and
     * reports the outcome through the given listener.
     */
    override fun initSdk(context: Context, params: AdAppCredentials, listener: AdInitListener) {
        val appId=params.getAppId()
        AdSdkInitializer.initialize(context, appId, listener)
    }

    /**
     * Per-adapter state for the interstitial format, written by loadFullScreenAd's load callback
     * and read and cleared by showFullScreenAd; it is also the ReadyAd handed back to the
     * listener.
     */
    inner class InterstitialState: ReadyAd{
        var listener: FullScreenAdListener? = null
        var interstitialAd:InterstitialAd?=null
        private val info=AdInfo()
        override fun getAdInfo()=info
        var loaded: Boolean=false
        /**
         * True only when a load succeeded, the ad object is still held and the SDK does not report
         * it as expired; an expired ad stays in the fields until a show or a new load clears it.
         */
        override fun isReady(): Boolean {
            if(loaded&&interstitialAd!=null){
                if(interstitialAd?.isExpired()==true){
                    return  false
                }
                return true
            }
            return false
        }

    }


    /**
     * Per-adapter state for rewarded video, filled by loadRewardedAd and consumed by
     * showRewardedAd, following the same rules as the interstitial state.
     */
    inner class RewardState: ReadyAd{
        var listener: RewardedAdListener? = null
        var rewardVideoAd:RewardVideoAd?=null
        private val info=AdInfo()
        override fun getAdInfo()=info
        var loaded: Boolean=false

        override fun isReady(): Boolean {
            if(loaded&&rewardVideoAd!=null){
                if(rewardVideoAd?.isExpired()==true){
                    return  false
                }
                return true
            }
            return false
        }

    }



    /**
     * Per-adapter state for splash ads, which this adapter serves through the interstitial entry
     * points, loadInterstitialAd and showInterstitialAd.
     */
    inner class SplashState: ReadyAd{
        var listener: InterstitialAdListener2? = null
        var splashAd:SplashAd?=null
        private val info=AdInfo()
        override fun getAdInfo()=info
        var loaded: Boolean=false
        override fun isReady(): Boolean {
            if(loaded&&splashAd!=null){
                if(splashAd?.isExpired()==true){
                    return  false
                }
                return true
            }
            return false
        }

    }

    /**
     * Created once with the adapter and reused across every load and show of their format, never
     * recreated.
     */
    private val splashState= SplashState()
    private val rewardState= RewardState()
    private val interstitialState=InterstitialState()
    /**
     * Loads a splash ad for the interstitial slot; the result arrives asynchronously through the
     * load listener built below, not as a return value.
     */
    override fun loadInterstitialAd(
        context: Context,
        params: AdUnitParams,
        listener: InterstitialAdListener2
    ) {
        Log.d(TAG,PairDecoder.decodePair("",""))
        val adUnitId=params.getAdUnitId()
        val ecpm=params.getEcpm()
        // Unit and listener are stored before the request starts so the load callbacks and any
        // later show see them.
        splashState.getAdInfo().setAdUnit(adUnitId)
        splashState.listener=listener
        val loadRequest = SplashAdRequest.Builder()
            .withSlotId(adUnitId)
            .build()

        val loader = SplashAdLoader.Builder()
            .withAdLoadListener(
                object : AdLoadListener<SplashAd> {
                    // On success the ad is kept and loaded is set before the listener is told, so
                    // a show called from inside onAdLoaded already finds the state ready.
                    override fun onAdLoaded(ad: SplashAd) {
                        Log.d(PairDecoder.decodePair("",""),"loadSplashAd-onAdLoaded-$adUnitId${ad.getBid()?.getPrice()}")
                        splashState.splashAd=ad
                        splashState.loaded=true
                        // The eCPM prefers the bid price returned with the ad and falls back to
                        // the eCPM from the unit params when the ad carries no bid.
                        splashState.getAdInfo().setEcpm(ad.getBid()?.getPrice()?:ecpm)
                        splashState.getAdInfo().setAdSourceName(PlatformFlags.BIGO.adNetworkName)
                        splashState.listener?.onAdLoaded(splashState)
                    }

                    /** Called when failed to load an ad. */
                    override fun onError(adError: AdError) {
                        Log.d(PairDecoder.decodePair("",""),"loadSplashAd-onError-$adUnitId-${adError.getMessage()}")
                        // A failed load drops any previously held ad without destroying it, so
                        // isReady turns false before the failure is reported.
                        splashState.splashAd=null
                        splashState.loaded=false
                        val error=AdErrorInfo()
                        error.setCode(adError.getCode())
                        error.setMsg(adError.getMessage())
                        splashState.listener?.onAdLoadFailed(error)
                    }
                }).build()

        // The loader is a local; it is only referenced by this call and the listener keeps its own
        // references to splashState.
        loader.loadAd(loadRequest)

    }

    /**
     * The listener passed here replaces the one stored at load time, so every show callback
     * reaches the caller of show, not the caller of load.
     */
    override fun showInterstitialAd(activity: Activity, listener: InterstitialAdListener2) {
        splashState.listener=listener
        if(splashState.isReady()){
            // The interaction listener is attached before show so that no event from the display
            // is missed.
            splashState.splashAd?.setAdInteractionListener(object : SplashAdInteractionListener {
                override fun onAdClicked() {
                    Log.d(PairDecoder.decodePair("",""),"showSplashAd-onAdClicked-${splashState.getAdInfo().getAdUnit()}")
                    splashState.listener?.onAdClicked(splashState)
                }

                // Open events are neither logged nor forwarded for splash ads; shown-state is
                // reported from onAdImpression instead.
                override fun onAdOpened() {

                }

                /** Called when the ad is closed. */
                override fun onAdClosed() {
                    Log.d(PairDecoder.decodePair("",""),"showSplashAd-onAdClosed-${splashState.getAdInfo().getAdUnit()}")
                    // Unlike the other formats, closing a splash ad only drops the reference;
                    // loaded stays true, but isReady still returns false because the ad is now
                    // null.
                    splashState.splashAd=null
                    splashState.listener?.onAdClosed(splashState)
                }

                /** Called when the ad is failed to show. */
                override fun onAdError(adError: AdError) {
                    Log.d(PairDecoder.decodePair("",""),"showSplashAd-onAdError-${splashState.getAdInfo().getAdUnit()}-${adError.getMessage()}")
                    // A display error destroys the ad and resets both fields, so a retry needs a
                    // fresh load.
                    splashState.splashAd?.destroy()
                    splashState.splashAd=null
                    splashState.loaded=false
                    val error=AdErrorInfo()
                    error.setCode(adError.getCode())
                    error.setMsg(adError.getMessage())
                    splashState.listener?.onAdShowFailed(error)
                }

                override fun onAdImpression() {
                    Log.d(PairDecoder.decodePair("",""),"showSplashAd-onAdImpression-${splashState.getAdInfo().getAdUnit()}")
                    // Shown is reported before revenue, and both come from the impression callback
                    // rather than from show(activity).
                    splashState.listener?.onAdShown(splashState)

                    val adInfo=splashState.getAdInfo()
                    val data= AdRevenue()
                    data.setRevenueUnit(adInfo.getAdUnit())
                    // Revenue for one impression is the eCPM divided by 1000, e.g. an eCPM of 2.5
                    // gives 0.0025.
                    data.setRevenue((adInfo.getEcpm().div(1000.0)))
                    data.setRevenueNetwork(adInfo.getAdSourceName())
                    splashState.listener?.onAdRevenue(data)
                }

                override fun onAdSkipped() {

                }

                override fun onAdFinished() {

                }
            })
            splashState.splashAd?.show(activity)
        }else{
            // Not ready covers never loaded, a failed load, an already shown ad and an expired ad;
            // whatever is held is destroyed and cleared before the failure with code -1 is
            // reported.
            splashState.splashAd?.destroy()
            splashState.splashAd=null
            splashState.loaded=false
            val error=AdErrorInfo()
            error.setCode(-1)
            error.setMsg(PairDecoder.decodePair("",""))
            splashState.listener?.onAdShowFailed(error)
        }
    }


    /**
     * Loads an interstitial ad for the full-screen slot, following the same request, callback and
     * state steps as the splash load.
     */
    override fun loadFullScreenAd(
        context: Context,
        params: AdUnitParams,
        listener: FullScreenAdListener
    ) {
        Log.d(TAG,PairDecoder.decodePair("",""))
        val adUnitId=params.getAdUnitId()
        val ecpm=params.getEcpm()
        // Stored up front so the asynchronous callbacks report against this unit and to this
        // listener.
        interstitialState.getAdInfo().setAdUnit(adUnitId)
        interstitialState.listener=listener
        val loadRequest = InterstitialAdRequest.Builder()
            .withSlotId(adUnitId).build()

        val loader = InterstitialAdLoader.Builder()
            .withAdLoadListener(
                object : AdLoadListener<InterstitialAd> {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        Log.d(PairDecoder.decodePair("",""),"loadInterstitialAd-onAdLoaded-$adUnitId${ad.getBid()?.getPrice()}")
                        interstitialState.interstitialAd=ad
                        interstitialState.loaded=true
                        // Bid price wins over the configured eCPM; the configured value is used
                        // only when the ad has no bid or no price.
                        interstitialState.getAdInfo().setEcpm(ad.getBid()?.getPrice()?:ecpm)
                        interstitialState.getAdInfo().setAdSourceName(PlatformFlags.BIGO.adNetworkName)
                        interstitialState.listener?.onAdLoaded(interstitialState)
                    }

                    /** Called when failed to load an ad. */
                    override fun onError(adError: AdError) {
                        Log.d(PairDecoder.decodePair("",""),"loadInterstitialAd-onError-$adUnitId-${adError.getMessage()}")
                        // Clears the slot so a stale ad from an earlier load cannot pass isReady
                        // after this failure.
                        interstitialState.interstitialAd=null
                        interstitialState.loaded=false
                        val error=AdErrorInfo()
                        error.setCode(adError.getCode())
                        error.setMsg(adError.getMessage())
                        interstitialState.listener?.onAdLoadFailed(error)
                    }
                }).build()

        // The request is sent here; both outcomes come back through the load listener above.
        loader.loadAd(loadRequest)

    }
    /**
     * Replaces the stored listener, checks readiness and either shows the held interstitial or
     * fails at once.
     */
    override fun showFullScreenAd(activity: Activity, listener: FullScreenAdListener) {

        interstitialState.listener=listener
        if(interstitialState.isReady()){
            interstitialState.interstitialAd?.setAdInteractionListener(object : AdInteractionListener {
                override fun onAdClicked() {
                    Log.d(PairDecoder.decodePair("",""),"showInterstitialAd-onAdClicked-${interstitialState.getAdInfo().getAdUnit()}")
                    interstitialState.listener?.onAdClicked(interstitialState)
                }

                override fun onAdOpened() {
                    // Opening is only logged; the listener first hears of display from
                    // onAdImpression.
                    Log.d(PairDecoder.decodePair("",""),"showInterstitialAd-onAdOpened-${interstitialState.getAdInfo().getAdUnit()}")

                }

                /** Called when the ad is closed. */
                override fun onAdClosed() {
                    Log.d(PairDecoder.decodePair("",""),"showInterstitialAd-onAdClosed-${interstitialState.getAdInfo().getAdUnit()}")
                    // The ad is destroyed and the state reset before onAdClosed fires, so the
                    // listener may start a new load from that callback.
                    interstitialState.interstitialAd?.destroy()
                    interstitialState.interstitialAd=null
                    interstitialState.loaded=false
                    interstitialState.listener?.onAdClosed(interstitialState)
                }

                /** Called when the ad is failed to show. */
                override fun onAdError(adError: AdError) {
                    Log.d(PairDecoder.decodePair("",""),"showInterstitialAd-onAdError-${interstitialState.getAdInfo().getAdUnit()}-${adError.getMessage()}")
                    // Same reset as on close; the listener then gets onAdShowFailed with the SDK's
                    // code and message instead of onAdClosed.
                    interstitialState.interstitialAd?.destroy()
                    interstitialState.interstitialAd=null
                    interstitialState.loaded=false
                    val error=AdErrorInfo()
                    error.setCode(adError.getCode())
                    error.setMsg(adError.getMessage())
                    interstitialState.listener?.onAdShowFailed(error)
                }

                override fun onAdImpression() {
                    Log.d(PairDecoder.decodePair("",""),"showInterstitialAd-onAdImpression-${interstitialState.getAdInfo().getAdUnit()}")
                    interstitialState.listener?.onAdShown(interstitialState)
                    val adInfo=interstitialState.getAdInfo()
                    val data= AdRevenue()
                    data.setRevenueUnit(adInfo.getAdUnit())
                    // Per-impression revenue: an eCPM of 4.0 reports 0.004 under the stored unit
                    // and network name.
                    data.setRevenue((adInfo.getEcpm().div(1000.0)))
                    data.setRevenueNetwork(adInfo.getAdSourceName())
                    interstitialState.listener?.onAdRevenue(data)
                }
            })
            interstitialState.interstitialAd?.show(activity)
        }else{
            // Not-ready path: any held ad is destroyed and reset, then a failure with code -1 is
            // reported to the new listener.
            interstitialState.interstitialAd?.destroy()
            interstitialState.interstitialAd=null
            interstitialState.loaded=false
            val error=AdErrorInfo()
            error.setCode(-1)
            error.setMsg(PairDecoder.decodePair("",""))
            interstitialState.listener?.onAdShowFailed(error)
        }

    }

    override fun showBannerAd(activity: Activity, adContainer: ViewGroup, listener: BannerAdListener2) {

    }
    override fun loadBannerAd(context: Context, params: BannerAdParams, listener: BannerAdListener2) {

    }
    /**
     * Loads a rewarded video ad into rewardState, with the same eCPM fallback and failure handling
     * as the other formats.
     */
    override fun loadRewardedAd(
        context: Context,
        params: AdUnitParams,
        listener: RewardedAdListener
    ) {
        Log.d(TAG,PairDecoder.decodePair("",""))
        val adUnitId=params.getAdUnitId()
        val ecpm=params.getEcpm()
        // Unit and listener are set before loading so the callbacks below report to the caller of
        // this load.
        rewardState.getAdInfo().setAdUnit(adUnitId)
        rewardState.listener=listener
        val loadRequest = RewardVideoAdRequest.Builder()
            .withSlotId(adUnitId)
            .build()

        val loader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(
                object : AdLoadListener<RewardVideoAd> {
                    override fun onAdLoaded(ad: RewardVideoAd) {
                        Log.d(PairDecoder.decodePair("",""),"loadRewardAd-onAdLoaded-$adUnitId${ad.getBid()?.getPrice()}")
                        rewardState.rewardVideoAd=ad
                        rewardState.loaded=true
                        // Uses the bid price when the SDK supplies one, otherwise the eCPM from
                        // the unit params.
                        rewardState.getAdInfo().setEcpm(ad.getBid()?.getPrice()?:ecpm)
                        rewardState.getAdInfo().setAdSourceName(PlatformFlags.BIGO.adNetworkName)
                        rewardState.listener?.onAdLoaded(rewardState)
                    }

                    override fun onError(adError: AdError) {
                        Log.d(PairDecoder.decodePair("",""),"loadRewardAd-onError-$adUnitId-${adError.getMessage()}")
                        // A load failure leaves the slot empty and not loaded, so a later show
                        // reports code -1 instead of showing an old ad.
                        rewardState.rewardVideoAd=null
                        rewardState.loaded=false
                        val error=AdErrorInfo()
                        error.setCode(adError.getCode())
                        error.setMsg(adError.getMessage())
                        rewardState.listener?.onAdLoadFailed(error)
                    }
                }).build()

        loader.loadAd(loadRequest)

    }
    /**
     * Shows the loaded rewarded video; the listener given here receives reward, click, impression,
     * close and error events.
     */
    override fun showRewardedAd(activity: Activity, listener: RewardedAdListener) {

        rewardState.listener=listener
        if(rewardState.isReady()){
            // The rewarded interaction listener adds onAdRewarded, the one event that grants the
            // user's reward.
            rewardState.rewardVideoAd?.setAdInteractionListener(object : RewardAdInteractionListener {
                override fun onAdOpened() {
                    Log.d(PairDecoder.decodePair("",""),"showRewardAd-onAdOpened-${rewardState.getAdInfo().getAdUnit()}")
                }

                override fun onAdClicked() {
                    Log.d(PairDecoder.decodePair("",""),"showRewardAd-onAdClicked-${rewardState.getAdInfo().getAdUnit()}")
                    rewardState.listener?.onAdClicked(rewardState)
                }

                override fun onAdRewarded() {
                    Log.d(PairDecoder.decodePair("",""),"showRewardAd-onAdRewarded-${rewardState.getAdInfo().getAdUnit()}")
                    // The reward is forwarded as soon as the SDK reports it, independent of
                    // whether the ad has closed yet.
                    rewardState.listener?.onUserRewarded()
                }

                /** Called when the ad is closed. */
                override fun onAdClosed() {
                    Log.d(PairDecoder.decodePair("",""),"showRewardAd-onAdClosed-${rewardState.getAdInfo().getAdUnit()}")
                    // Closing destroys and clears the ad, so every rewarded ad can be shown at
                    // most once and must be reloaded.
                    rewardState.rewardVideoAd?.destroy()
                    rewardState.rewardVideoAd=null
                    rewardState.loaded=false
                    rewardState.listener?.onAdClosed(rewardState)
                }

                /** Called when the ad is failed to show. */
                override fun onAdError(adError: AdError) {
                    Log.d(PairDecoder.decodePair("",""),"showRewardAd-onAdError-${rewardState.getAdInfo().getAdUnit()}-${adError.getMessage()}")
                    // A display error ends this ad the same way a close does, but reports
                    // onAdShowFailed instead of onAdClosed.
                    rewardState.rewardVideoAd?.destroy()
                    rewardState.rewardVideoAd=null
                    rewardState.loaded=false
                    val error=AdErrorInfo()
                    error.setCode(adError.getCode())
                    error.setMsg(adError.getMessage())
                    rewardState.listener?.onAdShowFailed(error)
                }

                override fun onAdImpression() {
                    Log.d(PairDecoder.decodePair("",""),"showRewardAd-onAdImpression-${rewardState.getAdInfo().getAdUnit()}")
                    rewardState.listener?.onAdShown(rewardState)
                    val adInfo=rewardState.getAdInfo()
                    val data= AdRevenue()
                    data.setRevenueUnit(adInfo.getAdUnit())
                    // The eCPM stored at load time is turned into per-impression revenue by
                    // dividing by 1000, e.g. 8.0 becomes 0.008.
                    data.setRevenue((adInfo.getEcpm().div(1000.0)))
                    data.setRevenueNetwork(adInfo.getAdSourceName())
                    rewardState.listener?.onAdRevenue(data)
                }
            })
            rewardState.rewardVideoAd?.show(activity)
        }else{
            // Reached when no ready ad is held; the slot is cleared and a show failure with code
            // -1 goes to the listener passed to this call.
            rewardState.rewardVideoAd?.destroy()
            rewardState.rewardVideoAd=null
            rewardState.loaded=false
            val error=AdErrorInfo()
            error.setCode(-1)
            error.setMsg(PairDecoder.decodePair("",""))
            rewardState.listener?.onAdShowFailed(error)
        }

    }

}
