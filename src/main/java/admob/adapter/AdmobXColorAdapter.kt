/*
 * Adapts Google Mobile Ads formats to the mediation layer's BaseAdAdapter. The interstitial slot
 * is served by an app-open ad, the full-screen slot by an interstitial, the rewarded slot by a
 * rewarded ad and the banner slot by a native ad drawn into a container the caller supplies. Each
 * format has an inner loader object holding the loaded ad, its listener, an AdInfo, a ready flag
 * and a timer that clears the ad after a fixed time. Load and show calls each launch a coroutine
 * on a main-thread scope and return at once. Show calls attach a paid-event handler that converts
 * micros into revenue and ecpm and reports them to the listener, then show the ad.
 */
package admob.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ad.base.NativeAdViewBinder

import adsdk.init.PairEncoder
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

/**
 * Each instance holds one loader per format, and each loader has a single ad field, so at most one
 * ad per format is kept and every show call reads from that loader.
 */
class AdmobXColorAdapter() : BaseAdAdapter() {
    /**
     * Loader timers and all load and show coroutines run in this scope, which defaults to the main
     * thread.
     */
    private val adScope = CoroutineScope(Dispatchers.Main)

    /**
     * Holds the app-open ad used by showInterstitialAd; ad and listener are aliases of appOpenAd
     * and adapterListener, so writing either name changes the same field.
     */
    inner class XColorSplashLoader() : ReadyAd {
        var appOpenAd: AppOpenAd? = null
        var ad: AppOpenAd?
            get() = appOpenAd
            set(value) { appOpenAd = value }
        var adapterListener: AdEventListener? = null
        var listener: AdEventListener?
            get() = adapterListener
            set(value) { adapterListener = value }
        // Ready flag returned by isReady; the expiry timer resets it to false.
        var loaded = false
        private var expireJob: Job? = null
        // Carries the ad unit and ecpm for revenue reports; the paid-event handler reads adUnit
        // from it and writes ecpm back.
        val info: AdInfo = AdInfo()
        override fun isReady(): Boolean = loaded
        override fun getAdInfo(): AdInfo = info

        /**
         * Starts the expiration timer for this ad (four hours).
         */
        fun startExpireJob() {
            // Sleeps on the IO dispatcher, then switches to Main to clear the flag and the ad, so
            // the clear happens on the same thread as the show coroutines that read these fields.
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(14400000L)
                withContext(Dispatchers.Main) {
                    loaded = false
                    appOpenAd = null
                }
            }
        }

        /**
         * Cancels the expiration timer.
         */
        fun cancelExpireJob() {
            // Does nothing when no timer was started; cancelling before the delay ends leaves
            // loaded and the ad untouched.
            expireJob?.cancel()
        }

        // Only starts the expiry countdown; it does not set loaded.
        fun notifyLoaded() = startExpireJob()
    }

    /**
     * Holds the rewarded ad used by showRewardedAd; setReady and setRewardedAd write the same
     * fields as the public properties.
     */
    inner class XColorRewardLoader() : ReadyAd {
        var ad: RewardedAd? = null
        var listener: RewardedAdListener? = null
        var loaded = false
        private var expireJob: Job? = null
        val info: AdInfo = AdInfo()
        override fun isReady(): Boolean = loaded
        override fun getAdInfo(): AdInfo = info

        /**
         * Starts the expiration timer for this ad (one hour).
         */
        fun startExpireJob() {
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(3600000L)
                withContext(Dispatchers.Main) {
                    loaded = false
                    ad = null
                }
            }
        }

        /**
         * Cancels the expiration timer.
         */
        fun cancelExpireJob() {
            expireJob?.cancel()
        }

        fun setReady(ready: Boolean) {
            loaded = ready
        }

        fun setRewardedAd(ad: RewardedAd?) {
            this.ad = ad
        }

        /**
         * Arms the one-hour expiry; refresh does the opposite by cancelling it without touching ad
         * or loaded.
         */
        fun onLoaded() = startExpireJob()

        fun refresh() = cancelExpireJob()
    }

    /**
     * Holds the InterstitialAd behind the full-screen slot used by loadFullScreenAd and
     * showFullScreenAd.
     */
    inner class XColorInterstitialLoader() : ReadyAd {
        var ad: InterstitialAd? = null
        var listener: FullScreenAdListener? = null
        var loaded = false
        private var expireJob: Job? = null
        val info: AdInfo = AdInfo()
        override fun isReady(): Boolean = loaded
        override fun getAdInfo(): AdInfo = info

        /**
         * Starts the expiration timer for this ad (one hour).
         */
        fun startExpireJob() {
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(3600000L)
                withContext(Dispatchers.Main) {
                    loaded = false
                    ad = null
                }
            }
        }

        /**
         * Cancels the expiration timer.
         */
        fun cancelExpireJob() {
            expireJob?.cancel()
        }

        fun notifyLoaded() = startExpireJob()

        fun refresh() = cancelExpireJob()
    }

    /**
     * Holds the native ad for the banner slot together with the view binder that tells
     * showBannerAd which layout and view ids to fill; all state is private behind getter and
     * setter pairs.
     */
    inner class XColorNativeLoader : ReadyAd {
        private var adLoader: AdLoader? = null
        private var ready = false
        private var viewBinder: NativeAdViewBinder? = null
        private var expireJob: Job? = null
        private var nativeAd: NativeAd? = null
        private var adapterListener: BannerAdListener2? = null
        private val info: AdInfo = AdInfo()
        override fun isReady(): Boolean = ready
        override fun getAdInfo(): AdInfo = info

        fun getListener(): BannerAdListener2? {
            return adapterListener
        }

        fun setAdListener(adapterListener: BannerAdListener2?) {
            this.adapterListener = adapterListener
        }

        fun setAdLoader(loader: AdLoader?) {
            adLoader = loader
        }

        fun getAdLoader(): AdLoader? {
            return adLoader
        }

        fun setLoaded(ready: Boolean) {
            this.ready = ready
        }

        /**
         * Starts the expiration timer for this ad (one hour).
         */
        fun startExpireJob() {
            // On expiry it goes through setLoaded and setNativeAd, so a later showBannerAd finds
            // no ad and adds nothing to the container.
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(3600000L)
                withContext(Dispatchers.Main) {
                    setLoaded(false)
                    setNativeAd(null)
                }
            }
        }

        fun setNativeAd(ad: NativeAd?) {
            nativeAd = ad
        }
        /**
         * Cancels the expiration timer.
         */
        fun cancelExpireJob() {
            expireJob?.cancel()
        }

        fun setConfig(viewBinder: NativeAdViewBinder?) {
            this.viewBinder = viewBinder
        }

        fun getViewBinder(): NativeAdViewBinder? {
            return viewBinder
        }

        fun getNativeAd(): NativeAd? = nativeAd

        fun reportLoaded() = startExpireJob()

        /**
         * Cancels the countdown; after this the ad and ready flag stay as they are until set
         * otherwise.
         */
        fun reportImpression() = cancelExpireJob()
    }

    inner class EmptyLoader() : ReadyAd {
        override fun isReady(): Boolean = ready
        private var ready = false
        private val info = AdInfo()
        override fun getAdInfo(): AdInfo = info
    }

    inner class PlaceholderLoader() : ReadyAd {
        override fun isReady(): Boolean = ready
        private var ready = false
        private val info = AdInfo()
        override fun getAdInfo(): AdInfo = info

        // This loader never holds a listener.
        fun getAd(): BannerAdListener2? {
            return null
        }
    }
    /**
     * Created with the adapter and reused for its lifetime; the companion getters expose the
     * interstitial and reward loaders.
     */
    var splashLoader = XColorSplashLoader()
    var rewardLoader = XColorRewardLoader()
    var interstitialLoader = XColorInterstitialLoader()
    private var placeholderLoader = PlaceholderLoader()
    var nativeLoader = XColorNativeLoader()
    private var emptyLoader = EmptyLoader()
    val TAG = PairEncoder.encodePair("", "")

    companion object {
        // Static accessors that let code holding an adapter reach its tag and its interstitial and
        // reward loaders.
        fun getTag(adapter: AdmobXColorAdapter): String = adapter.TAG
        fun getInterstitialLoader(adapter: AdmobXColorAdapter): XColorInterstitialLoader = adapter.interstitialLoader
        fun getRewardLoader(adapter: AdmobXColorAdapter): XColorRewardLoader = adapter.rewardLoader
    }

    override fun initSdk(
        context: Context,
        appCredentials: AdAppCredentials,
        initListener: AdInitListener,
    ) {
        // Initialization is delegated to AdSdkInitializer with the context and listener.
        AdSdkInitializer.initialize(context, initListener)
    }

    override fun loadInterstitialAd(
        context: Context,
        adUnitParams: AdUnitParams,
        splashListener: InterstitialAdListener2
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        // Launched without a dispatcher, so it inherits Main from adScope; this slot loads through
        // loadSplashAd, matching showInterstitialAd's use of splashLoader.
        adScope.launch { loadSplashAd(adUnitParams, splashListener, context) }
    }

    override fun loadRewardedAd(
        context: Context,
        adUnitParams: AdUnitParams,
        rewardedListener: RewardedAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        // Returns immediately; the load runs later on the main thread.
        adScope.launch(Dispatchers.Main) { loadRewardAd(adUnitParams, rewardedListener, context) }
    }

    override fun loadFullScreenAd(
        context: Context,
        adUnitParams: AdUnitParams,
        interstitialListener: FullScreenAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch(Dispatchers.Main) { loadInterstitialAd(adUnitParams, interstitialListener, context) }
    }

    override fun loadBannerAd(
        context: Context,
        adParams: BannerAdParams,
        adapterListener: BannerAdListener2
    ) {
        // Banner requests go to loadNativeAd; showBannerAd reads the ad from nativeLoader.
        adScope.launch(Dispatchers.Main) { loadNativeAd(adParams, adapterListener, context) }
    }

    override fun showInterstitialAd(
        activity: Activity,
        adapterListener: InterstitialAdListener2
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch {
            // The listener is stored on the loader first because the paid handler reads it from
            // splashLoader when the event fires, not from the adapterListener parameter.
            splashLoader.adapterListener = adapterListener
            // If no app-open ad is loaded, every safe call is skipped and nothing is shown; the
            // callback receives the adapter, not the listener.
            splashLoader.appOpenAd?.fullScreenContentCallback = SplashFullScreenCallback(this@AdmobXColorAdapter)
            splashLoader.appOpenAd?.setOnPaidEventListener { value ->
                val adInfo = splashLoader.info
                val revenue = AdRevenue()
                revenue.revenueUnit = adInfo.adUnit
                // valueMicros is in millionths of the currency unit, so 2,500 micros gives 0.0025.
                revenue.revenue = value.valueMicros / 1E6
                // adSourceName is copied only when response info is present; otherwise
                // revenueNetwork keeps its default.
                splashLoader.appOpenAd?.responseInfo?.loadedAdapterResponseInfo?.let {
                    revenue.revenueNetwork = it.adSourceName
                }
                // The listener is called before ecpm is updated, so an AdInfo read inside
                // onAdRevenue still holds the previous ecpm.
                splashLoader.adapterListener?.onAdRevenue(revenue)
                // ecpm is revenue per thousand impressions: 0.0025 × 1000 = 2.5.
                adInfo.ecpm = revenue.revenue * 1000
            }
            splashLoader.appOpenAd?.show(activity)
        }
    }

    override fun showRewardedAd(
        activity: Activity,
        adapterListener: RewardedAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))

        adScope.launch(Dispatchers.Main) {
            rewardLoader.listener = adapterListener
            rewardLoader.ad?.fullScreenContentCallback = RewardFullScreenCallback(this@AdmobXColorAdapter)
            rewardLoader.ad?.setOnPaidEventListener { value ->
                val adInfo = rewardLoader.info
                val revenue = AdRevenue()
                revenue.revenueUnit = adInfo.adUnit
                revenue.revenue = value.valueMicros / 1E6
                rewardLoader.ad?.responseInfo?.loadedAdapterResponseInfo?.let {
                    revenue.revenueNetwork = it.adSourceName
                }
                rewardLoader.listener?.onAdRevenue(revenue)
                adInfo.ecpm = revenue.revenue * 1000
            }
            // RewardEarnedListener gets the adapter; the ad is shown only if rewardLoader still
            // holds one.
            rewardLoader.ad?.show(activity, RewardEarnedListener(this@AdmobXColorAdapter))
        }
    }

    override fun showFullScreenAd(
        activity: Activity,
        adapterListener: FullScreenAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch(Dispatchers.Main) {
            interstitialLoader.listener = adapterListener
            // Same order as the other show calls: listener, then content callback, then paid
            // handler, then show.
            interstitialLoader.ad?.fullScreenContentCallback = InterstitialFullScreenCallback(this@AdmobXColorAdapter)
            interstitialLoader.ad?.setOnPaidEventListener { value ->
                val adInfo = interstitialLoader.info
                val revenue = AdRevenue()
                revenue.revenueUnit = adInfo.adUnit
                revenue.revenue = value.valueMicros / 1E6
                interstitialLoader.ad?.responseInfo?.loadedAdapterResponseInfo?.let {
                    revenue.revenueNetwork = it.adSourceName
                }
                interstitialLoader.listener?.onAdRevenue(revenue)
                adInfo.ecpm = revenue.revenue * 1000
            }
            interstitialLoader.ad?.show(activity)
        }
    }

    override fun showBannerAd(
        activity: Activity,
        adContainer: ViewGroup,
        adapterListener: BannerAdListener2
    ) {
        adScope.launch(Dispatchers.Main) {
            nativeLoader.setAdListener(adapterListener)
            // Read once into a local so the paid handler and the view binding both use this ad
            // even if the loader's ad is cleared later.
            val ad = nativeLoader.getNativeAd()
            if (ad != null) {
                ad.setOnPaidEventListener { value ->
                    val adInfo = nativeLoader.getAdInfo()
                    val revenue = AdRevenue()
                    revenue.revenueUnit = adInfo.adUnit
                    revenue.revenue = value.valueMicros / 1E6
                    ad.responseInfo?.loadedAdapterResponseInfo?.let {
                        revenue.revenueNetwork = it.adSourceName
                    }
                    nativeLoader.getListener()?.onAdRevenue(revenue)
                    adInfo.ecpm = revenue.revenue * 1000
                    placeholderLoader.getAd()
                }
                val viewBinder = nativeLoader.getViewBinder()
                val adView = NativeAdView(activity)
                adView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Without a binder, the NativeAdView is added with no inflated layout and no
                // registered asset views.
                if (viewBinder != null) {
                    // Every id in the binder must exist in this layout, because each findViewById
                    // result is used without a null check and a missing view throws.
                    adView.addView(LayoutInflater.from(activity).inflate(viewBinder.layoutId, null))
                    val headlineView = adView.findViewById<TextView>(viewBinder.headlineId)
                    headlineView.text = ad.headline
                    adView.headlineView = headlineView
                    val callToActionView = adView.findViewById<TextView>(viewBinder.callToActionId)
                    callToActionView.text = ad.callToAction
                    adView.callToActionView = callToActionView
                    val bodyView = adView.findViewById<TextView>(viewBinder.bodyId)
                    bodyView.text = ad.body
                    adView.bodyView = bodyView
                    val iconView = adView.findViewById<ImageView>(viewBinder.iconId)
                    // A null icon sets a null drawable, leaving the ImageView empty.
                    iconView.setImageDrawable(ad.icon?.drawable)
                    adView.iconView = iconView
                    val mediaContainer = adView.findViewById<ViewGroup>(viewBinder.mediaContainerId)
                    // A new MediaView is created on each show and placed in the binder's media
                    // container.
                    val mediaView = MediaView(activity)
                    mediaContainer.addView(mediaView)
                    adView.mediaView = mediaView
                }
                // Bound after the asset views are assigned so they are registered with this ad.
                adView.setNativeAd(ad)
                // Clears the container first so only this ad view remains, and makes the container
                // visible in case it was hidden.
                adContainer.removeAllViews()
                adContainer.visibility = View.VISIBLE
                adContainer.addView(adView)
            }
        }
    }
}
