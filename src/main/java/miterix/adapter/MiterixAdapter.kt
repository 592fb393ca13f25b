/*
 * Adapts a fullscreen ad SDK to the app's mediation interface for rewarded and fullscreen ads,
 * tracking each format in its own state holder. A load call creates a spot with a fullscreen video
 * controller, records the unit id and the caller's eCPM, and requests an ad; the spot's request
 * callbacks then fill the matching state and report load success or failure. A later show call
 * checks that state, attaches event listeners to the loaded spot's controller and shows it,
 * turning impression, click, dismiss and error events into mediation callbacks. Each format keeps
 * one spot and one listener at a time, so the latest load or show call for a format decides who
 * receives its events.
 */
package miterix.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup

import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

import adsource.PlatformFlags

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
import StringLookup.StringDecoder

/**
 * Banner and interstitial entry points have empty bodies, so only the rewarded and fullscreen
 * paths report anything to their listeners.
 */
class MiterixAdapter : BaseAdAdapter() {

    /**
     * Single slot for the rewarded format: loadRewardedAd fills it, showRewardedAd and onRewarded
     * read it, and dismiss or error clears it.
     */
    private var rewardedState = RewardedState()
    /**
     * Slot used by loadFullScreenAd and showFullScreenAd, despite the name, since
     * loadInterstitialAd and showInterstitialAd leave it untouched.
     */
    private var interstitialState = InterstitialState()


    /**
     *  ----│RewardedState│-----------------------------------------------------------------
     */
    inner class RewardedState : ReadyAd {
        // Reused across loads rather than replaced, so adUnit, ecpm and adSourceName carry over
        // until overwritten by the next load or impression.
        private val info = AdInfo()

        override fun getAdInfo() = info

        // Both the adapter's own flag and the spot's report must hold; a spot that was loaded but
        // no longer reports itself ready makes this false, which sends the show call into its
        // failure branch.
        override fun isReady() = ready && spot?.isReady == true

        // Set only by a successful request callback and cleared to null on load failure, dismiss,
        // display error or a failed show.
        var spot: InneractiveAdSpot? = null

        // Replaced by both the load and the show call, so events after a show go to the listener
        // passed to show, not the one passed to load.
        var adapterListener: RewardedAdListener? = null

        // Flag set together with spot; it never turns true without spot also being assigned in the
        // same callback.
        var ready = false
    }

    /**
     *  ----│InterstitialState│-----------------------------------------------------------------
     */
    inner class InterstitialState : ReadyAd {
        private val info = AdInfo()

        override fun getAdInfo() = info

        /**
         * Same two-part readiness test as the rewarded state: flag set by a successful request and
         * the spot's own report.
         */
        override fun isReady() = ready && spot?.isReady == true

        var spot: InneractiveAdSpot? = null

        var adapterListener: FullScreenAdListener? = null

        var ready = false
    }

    /**
     *  ----│initSdk│-----------------------------------------------------------------
     */
    override fun initSdk(context: Context, parameters: AdAppCredentials, initListener: AdInitListener) {
        val appId = parameters.getAppId()
        // Delegates all SDK setup to SdkInit; this adapter keeps no init state and does not check
        // it before loading.
        SdkInit.init(context, appId, initListener)
    }

    /**
     *  ----│loadRewardedAd│-----------------------------------------------------------------
     */
    override fun loadRewardedAd(context: Context, parameters: AdUnitParams, adapterListener: RewardedAdListener) {
        Log.d(TAG, StringDecoder.decode("", ""))
        val adUnitId = parameters.getAdUnitId()
        // eCPM comes from the mediation parameters here and is copied into AdInfo only once the
        // request succeeds; an impression later replaces it with a value derived from the reported
        // price.
        val adValue = parameters.getEcpm()
        rewardedState.getAdInfo().adUnit = adUnitId
        // The listener is stored in shared state instead of being captured, so a second load
        // before the first callback arrives redirects the first result to the newer listener.
        rewardedState.adapterListener = adapterListener

        val adSpot = InneractiveAdSpotManager.get().createSpot()
        val controller = InneractiveFullscreenUnitController()
        val contentController = InneractiveFullscreenVideoContentController()
        // A fullscreen unit controller with a video content controller is attached before the
        // request, which is what lets showRewardedAd cast selectedUnitController back to
        // InneractiveFullscreenUnitController.
        controller.addContentController(contentController)
        adSpot.addUnitController(controller)
        adSpot.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                Log.d(StringDecoder.decode("", ""), "loadRewardAd-onAdLoaded-" + adUnitId)
                // The spot handed in by the callback is the one kept for showing, replacing any
                // previously loaded rewarded spot without destroying it.
                rewardedState.spot = adSpot
                rewardedState.ready = true

                rewardedState.getAdInfo().ecpm = adValue
                rewardedState.getAdInfo().adSourceName = PlatformFlags.MITERIX.adNetworkName
                rewardedState.adapterListener?.onAdLoaded(rewardedState)
            }

            override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                Log.d(StringDecoder.decode("", ""), "loadRewardAd-onAdLoadFail-" + adUnitId + "-" + errorCode)
                rewardedState.spot = null
                rewardedState.ready = false
                val error = AdErrorInfo()
                // The mediation error code is fixed at -1 for every load failure; only msg, built
                // from the SDK error code's text, tells failures apart, and a null error code
                // gives the text "null".
                error.code = -1
                error.msg = errorCode.toString()
                rewardedState.adapterListener?.onAdLoadFailed(error)
            }
        })
        // The request is asynchronous: this method returns at once and the result arrives only
        // through the listener registered above.
        adSpot.requestAd(InneractiveAdRequest(adUnitId))
    }

    /**
     *  ----│loadInterstitialAd│-----------------------------------------------------------------
     */
    override fun loadInterstitialAd(context: Context, parameters: AdUnitParams, adapterListener: InterstitialAdListener2) {

    }

    /**
     *  ----│loadBannerAd│-----------------------------------------------------------------
     */
    override fun loadBannerAd(context: Context, parameters: BannerAdParams, adapterListener: BannerAdListener2) {

    }

    /**
     *  ----│loadFullScreenAd│-----------------------------------------------------------------
     */
    override fun loadFullScreenAd(context: Context, parameters: AdUnitParams, adapterListener: FullScreenAdListener) {
        Log.d(TAG, StringDecoder.decode("", ""))
        val adUnitId = parameters.getAdUnitId()
        val adValue = parameters.getEcpm()
        interstitialState.getAdInfo().adUnit = adUnitId
        // Writes into interstitialState, which is why showFullScreenAd, not showInterstitialAd, is
        // the matching show call.
        interstitialState.adapterListener = adapterListener

        // Builds the same spot and controller chain as loadRewardedAd; the two formats differ only
        // in which state slot and which listener type they feed.
        val adSpot = InneractiveAdSpotManager.get().createSpot()
        val controller = InneractiveFullscreenUnitController()
        val contentController = InneractiveFullscreenVideoContentController()
        controller.addContentController(contentController)
        adSpot.addUnitController(controller)
        adSpot.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot?) {
                Log.d(StringDecoder.decode("", ""), "loadInterstitialAd-onAdLoaded-" + adUnitId)
                interstitialState.spot = adSpot
                interstitialState.ready = true

                interstitialState.getAdInfo().ecpm = adValue
                interstitialState.getAdInfo().adSourceName = PlatformFlags.MITERIX.adNetworkName
                interstitialState.adapterListener?.onAdLoaded(interstitialState)
            }

            override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                Log.d(StringDecoder.decode("", ""), "loadInterstitialAd-onAdLoadFail-" + adUnitId + "-" + errorCode)
                interstitialState.spot = null
                interstitialState.ready = false
                val error = AdErrorInfo()
                error.code = -1
                error.msg = errorCode.toString()
                // Failure leaves interstitialState empty, so a following showFullScreenAd reports
                // a show failure instead of showing.
                interstitialState.adapterListener?.onAdLoadFailed(error)
            }
        })
        adSpot.requestAd(InneractiveAdRequest(adUnitId))
    }

    /**
     *  ----│showRewardedAd│-----------------------------------------------------------------
     */
    override fun showRewardedAd(activity: Activity, adapterListener: RewardedAdListener) {
        // Assigned before the readiness check so that both the failure report below and every
        // later display event reach the caller of this show.
        rewardedState.adapterListener = adapterListener
        if (rewardedState.isReady()) {
            val adSpot = rewardedState.spot
            // The safe cast yields null if the selected controller is not a fullscreen one; then
            // no listener is attached, nothing is shown, and the caller gets no callback.
            val fullscreenUnit: InneractiveFullscreenUnitController? = adSpot?.selectedUnitController as? InneractiveFullscreenUnitController
            fullscreenUnit?.apply {
                setEventsListener(object : InneractiveFullscreenAdEventsListenerWithImpressionData {
                    override fun onAdImpression(adSpot: InneractiveAdSpot?, impressionData: ImpressionData?) {
                        // The price is appended straight after the unit id with no separator, so
                        // the log reads as one run of text.
                        Log.d(StringDecoder.decode("", ""), "showRewardAd-onAdImpression-" + rewardedState.getAdInfo().adUnit + impressionData?.pricing?.value)
                        val adInfo = rewardedState.getAdInfo()
                        val adRevenue = AdRevenue()
                        adRevenue.revenueUnit = adInfo.adUnit
                        // A missing impression or pricing object counts as zero revenue rather
                        // than skipping the report.
                        adRevenue.revenue = impressionData?.pricing?.value ?: 0.0
                        adRevenue.revenueNetwork = adInfo.adSourceName
                        // The reported price is treated as the value of a single impression and
                        // scaled to cost per thousand; a price of 0.0025 gives an ecpm of 2.5, and
                        // a missing price gives 0.0.
                        adInfo.ecpm = adRevenue.revenue * 1000
                        // onAdShown is sent before onAdRevenue, and only this overload that
                        // carries impression data reports anything; the plain onAdImpression
                        // further down does nothing.
                        rewardedState.adapterListener?.onAdShown(rewardedState)
                        rewardedState.adapterListener?.onAdRevenue(adRevenue)
                    }

                    override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdDismissed(adSpot: InneractiveAdSpot?) {
                        Log.d(StringDecoder.decode("", ""), "showRewardAd-onAdClosed-" + rewardedState.getAdInfo().adUnit)
                        // The spot is destroyed and the slot cleared before onAdClosed runs, so a
                        // listener that checks readiness or loads again from that callback starts
                        // from an empty state.
                        rewardedState.spot?.destroy()
                        rewardedState.spot = null
                        rewardedState.ready = false
                        rewardedState.adapterListener?.onAdClosed(rewardedState)
                    }

                    override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
                        Log.d(StringDecoder.decode("", ""), "showRewardAd-onAdError-" + rewardedState.getAdInfo().adUnit + "-" + error?.message)
                        rewardedState.spot?.destroy()
                        rewardedState.spot = null
                        rewardedState.ready = false
                        val errorInfo = AdErrorInfo()
                        // With a null error the AdErrorInfo keeps whatever values its constructor
                        // gives; only a non-null error sets code -1 and its message, or an empty
                        // string when the message is null.
                        if (error != null) {
                            errorInfo.code = -1
                            errorInfo.msg = error.message ?: ""
                        }
                        rewardedState.adapterListener?.onAdShowFailed(errorInfo)
                    }

                    override fun onAdImpression(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdClicked(adSpot: InneractiveAdSpot?) {
                        Log.d(StringDecoder.decode("", ""), "showRewardAd-onAdClicked-" + rewardedState.getAdInfo().adUnit)
                        rewardedState.adapterListener?.onAdClicked(rewardedState)
                    }
                })

                // Only the rewarded path registers this, so fullscreen ads never trigger
                // onUserRewarded.
                setRewardedListener { rewardedSpot -> onRewarded(rewardedSpot) }
            }
            // The event listener is attached before show so that an early impression or error is
            // not missed.
            fullscreenUnit?.show(activity)
        } else {
            // A spot that exists but fails the readiness test is destroyed here, so each failed
            // show also throws away what was loaded and a new load is needed.
            rewardedState.spot?.destroy()
            rewardedState.spot = null
            rewardedState.ready = false
            val errorInfo = AdErrorInfo()
            errorInfo.code = -1
            errorInfo.msg = StringDecoder.decode("", "")
            rewardedState.adapterListener?.onAdShowFailed(errorInfo)
        }
    }

    /**
     *  ----│showInterstitialAd│-----------------------------------------------------------------
     */
    override fun showInterstitialAd(activity: Activity, adapterListener: InterstitialAdListener2) {

    }

    /**
     *  ----│showBannerAd│-----------------------------------------------------------------
     */
    override fun showBannerAd(activity: Activity, adContainer: ViewGroup, adapterListener: BannerAdListener2) {

    }

    /**
     *  ----│showFullScreenAd│-----------------------------------------------------------------
     */
    override fun showFullScreenAd(activity: Activity, adapterListener: FullScreenAdListener) {
        // Same ordering as showRewardedAd: the show-time listener takes over before readiness is
        // checked.
        interstitialState.adapterListener = adapterListener
        if (interstitialState.isReady()) {

            val adSpot = interstitialState.spot
            val fullscreenUnit: InneractiveFullscreenUnitController? = adSpot?.selectedUnitController as? InneractiveFullscreenUnitController
            fullscreenUnit?.apply {
                setEventsListener(object : InneractiveFullscreenAdEventsListenerWithImpressionData {
                    override fun onAdImpression(adSpot: InneractiveAdSpot?, impressionData: ImpressionData?) {
                        Log.d(StringDecoder.decode("", ""), "showInterstitialAd-onAdImpression-" + interstitialState.getAdInfo().adUnit + impressionData?.pricing?.value)
                        val adInfo = interstitialState.getAdInfo()
                        val adRevenue = AdRevenue()
                        adRevenue.revenueUnit = adInfo.adUnit
                        adRevenue.revenue = impressionData?.pricing?.value ?: 0.0
                        adRevenue.revenueNetwork = adInfo.adSourceName
                        // Same scaling as the rewarded impression: the per-impression price times
                        // 1000 overwrites the eCPM that was stored at load time.
                        adInfo.ecpm = adRevenue.revenue * 1000
                        interstitialState.adapterListener?.onAdShown(interstitialState)
                        interstitialState.adapterListener?.onAdRevenue(adRevenue)
                    }

                    override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdDismissed(adSpot: InneractiveAdSpot?) {
                        Log.d(StringDecoder.decode("", ""), "showInterstitialAd-onAdClosed-" + interstitialState.getAdInfo().adUnit)
                        // Clearing on dismiss makes each loaded fullscreen spot usable for one
                        // show only.
                        interstitialState.spot?.destroy()
                        interstitialState.spot = null
                        interstitialState.ready = false
                        interstitialState.adapterListener?.onAdClosed(interstitialState)
                    }

                    override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
                        Log.d(StringDecoder.decode("", ""), "showInterstitialAd-onAdError-" + interstitialState.getAdInfo().adUnit + "-" + error?.message)
                        interstitialState.spot?.destroy()
                        interstitialState.spot = null
                        interstitialState.ready = false
                        val errorInfo = AdErrorInfo()
                        if (error != null) {
                            errorInfo.code = -1
                            errorInfo.msg = error.message ?: ""
                        }
                        interstitialState.adapterListener?.onAdShowFailed(errorInfo)
                    }

                    override fun onAdImpression(adSpot: InneractiveAdSpot?) {
                    }

                    override fun onAdClicked(adSpot: InneractiveAdSpot?) {
                        Log.d(StringDecoder.decode("", ""), "showInterstitialAd-onAdClicked-" + interstitialState.getAdInfo().adUnit)
                        interstitialState.adapterListener?.onAdClicked(interstitialState)
                    }
                })
            }
            // If the cast above gave null, this is skipped and the caller hears nothing, as in the
            // rewarded path.
            fullscreenUnit?.show(activity)
        } else {
            // The failure branch runs when the flag is false, when no spot is held, or when the
            // spot no longer reports itself ready, and all three end with the same emptied state.
            interstitialState.spot?.destroy()
            interstitialState.spot = null
            interstitialState.ready = false
            val errorInfo = AdErrorInfo()
            errorInfo.code = -1
            errorInfo.msg = StringDecoder.decode("", "")
            interstitialState.adapterListener?.onAdShowFailed(errorInfo)
        }
    }


    /**
     *  ----│Rewarded│-----------------------------------------------------------------
     */
    private fun onRewarded(adSpot: InneractiveAdSpot) : Unit {
        // Reads the unit id and listener from rewardedState at reward time, so they reflect the
        // most recent load and show calls rather than the spot passed in.
        Log.d(TAG, "showRewardAd-onAdRewarded-" + rewardedState.getAdInfo().adUnit)
        rewardedState.adapterListener?.onUserRewarded()
    }

    companion object {
        /**
         * A single tag shared by the log calls in loadRewardedAd, loadFullScreenAd and onRewarded;
         * the callback logs decode their tag separately on each call.
         */
        private val TAG: String = StringDecoder.decode("", "")
    }
}
