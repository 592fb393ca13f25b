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

import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BannerAdListener
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BannerAdParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import app.ads.mediation.SplashAdListener

class AdmobXColorAdapter() : BaseAdAdapter() {
    private val adScope = CoroutineScope(Dispatchers.Main)

    inner class XColorSplashLoader() : ReadyAd {
        private var appOpenAd: AppOpenAd? = null
        private var adapterListener: SplashAdListener? = null
        private var ready = false
        private var expireJob: Job? = null
        override val isReady: Boolean
            get() = ready
        override val adInfo: AdInfo = AdInfo()

        /**
         * Starts the expiration timer for this ad (four hours).
         */
        fun startExpireJob() {
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(14400000L)
                withContext(Dispatchers.Main) {
                    setReady(false)
                    getAdapterListener()?.onAdExpired(this@XColorSplashLoader)
                    setAppOpenAd(null)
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
            this.ready = ready
        }

        fun setAppOpenAd(ad: AppOpenAd?) {
            appOpenAd = ad
        }

        fun getAppOpenAd(): AppOpenAd? {
            return appOpenAd
        }

        fun setAdapterListener(listener: SplashAdListener?) {
            adapterListener = listener
        }

        fun getAdapterListener(): SplashAdListener? {
            return adapterListener
        }

        fun getInfo(): AdInfo {
            return adInfo
        }
    }

    inner class XColorRewardLoader() : ReadyAd {
        private var rewardedAd: RewardedAd? = null
        private var adapterListener: RewardedAdListener? = null
        private var ready = false
        private var expireJob: Job? = null
        override val isReady: Boolean
            get() = ready

        override val adInfo: AdInfo = AdInfo()

        /**
         * Starts the expiration timer for this ad (one hour).
         */
        fun startExpireJob() {
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(3600000L)
                withContext(Dispatchers.Main) {
                    setReady(false)
                    getAdapterListener()?.onAdExpired(this@XColorRewardLoader)
                    setRewardedAd(null)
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
            this.ready = ready
        }

        fun setRewardedAd(ad: RewardedAd?) {
            rewardedAd = ad
        }

        fun getRewardedAd(): RewardedAd? {
            return rewardedAd
        }

        fun setAdapterListener(listener: RewardedAdListener?) {
            adapterListener = listener
        }

        fun getAdapterListener(): RewardedAdListener? {
            return adapterListener
        }

        fun getInfo(): AdInfo {
            return adInfo
        }
    }

    inner class XColorInterstitialLoader() : ReadyAd {
        private var ad: InterstitialAd? = null
        private var adapterListener: InterstitialAdListener2? = null
        private var ready = false
        private var expireJob: Job? = null

        override val isReady: Boolean
            get() = ready

        override val adInfo: AdInfo = AdInfo()

        fun getAd(): InterstitialAd? = ad

        fun setAd(ad: InterstitialAd?) {
            this.ad = ad
        }

        fun setAdapterListener(listener: InterstitialAdListener2?) {
            adapterListener = listener
        }

        fun getAdapterListener(): InterstitialAdListener2? = adapterListener

        fun setReady(ready: Boolean) {
            this.ready = ready
        }

        /**
         * Starts the expiration timer for this ad (one hour).
         */
        fun startExpireJob() {
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(3600000L)
                withContext(Dispatchers.Main) {
                    setReady(false)
                    getAdapterListener()?.onAdExpired(this@XColorInterstitialLoader)
                    setAd(null)
                }
            }
        }

        /**
         * Cancels the expiration timer.
         */
        fun cancelExpireJob() {
            expireJob?.cancel()
        }

        fun getInfo(): AdInfo {
            return this.adInfo
        }
    }

    inner class XColorNativeLoader : ReadyAd {
        private var adLoader: AdLoader? = null
        private var ready = false
        private var viewBinder: NativeAdViewBinder? = null
        private var expireJob: Job? = null
        private var nativeAd: NativeAd? = null
        private var adapterListener: BannerAdListener2? = null
        override val isReady: Boolean
            get() = ready

        override val adInfo: AdInfo = AdInfo()

        fun getAdapterListener(): BannerAdListener2? {
            return adapterListener
        }

        fun setAdapterListener(adapterListener: BannerAdListener2?) {
            this.adapterListener = adapterListener
        }

        fun setAdLoader(loader: AdLoader?) {
            adLoader = loader
        }

        fun getAdLoader(): AdLoader? {
            return adLoader
        }

        fun setReady(ready: Boolean) {
            this.ready = ready
        }

        /**
         * Starts the expiration timer for this ad (one hour).
         */
        fun startExpireJob() {
            expireJob = adScope.launch(Dispatchers.IO) {
                delay(3600000L)
                withContext(Dispatchers.Main) {
                    setReady(false)
                    getAdapterListener()?.onAdExpired(this@XColorNativeLoader)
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

        fun setViewBinder(viewBinder: NativeAdViewBinder?) {
            this.viewBinder = viewBinder
        }

        fun getViewBinder(): NativeAdViewBinder? {
            return viewBinder
        }

        fun getNativeAd(): NativeAd? = nativeAd

        fun getInfo(): AdInfo {
            return this.adInfo
        }
    }

    inner class EmptyLoader() : ReadyAd {
        override val isReady: Boolean
            get() = ready
        private var ready = false
        override val adInfo: AdInfo = AdInfo()
    }

    inner class PlaceholderLoader() : ReadyAd {
        override val isReady: Boolean
            get() = ready
        private var ready = false
        override val adInfo: AdInfo = AdInfo()

        // This loader never holds a listener.
        fun getAd(): BannerAdListener? {
            return null
        }
    }
    private var splashLoader = XColorSplashLoader()
    private var rewardLoader = XColorRewardLoader()
    private var interstitialLoader = XColorInterstitialLoader()
    private var placeholderLoader = PlaceholderLoader()
    private var nativeLoader = XColorNativeLoader()
    private var emptyLoader = EmptyLoader()
    private val TAG = PairEncoder.encodePair("", "")

    override fun initSdk(
        context: Context,
        appCredentials: AdAppCredentials,
        initListener: AdInitListener,
    ) {
        AdSdkInitializer.initialize(context, initListener)
    }

    override fun loadSplashAd(
        context: Context,
        adUnitParams: AdUnitParams,
        splashListener: SplashAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch(block = LoadSplashAdBlock(adUnitParams, this, splashListener, context))
    }

    override fun loadRewardedAd(
        context: Context,
        adUnitParams: AdUnitParams,
        rewardedListener: RewardedAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch(Dispatchers.Main, block = LoadRewardedAdBlock(adUnitParams, this, rewardedListener, context))
    }

    override fun loadInterstitialAd(
        context: Context,
        adUnitParams: AdUnitParams,
        interstitialListener: InterstitialAdListener2
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch(Dispatchers.Main, block = LoadInterstitialAdBlock(adUnitParams, this, interstitialListener, context))
    }

    override fun loadBannerAd(
        context: Context,
        adParams: BannerAdParams,
        adapterListener: BannerAdListener2
    ) {
        adScope.launch(Dispatchers.Main, block = LoadBannerAdBlock(adParams, this, adapterListener, context))
    }

    override fun showSplashAd(
        activity: Activity,
        adapterListener: SplashAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch {
            splashLoader.setAdapterListener(adapterListener)
            splashLoader.getAppOpenAd()?.fullScreenContentCallback = SplashContentCallback(this@AdmobXColorAdapter)
            splashLoader.getAppOpenAd()?.setOnPaidEventListener { value ->
                val adInfo = splashLoader.adInfo
                val revenue = AdRevenue()
                revenue.revenueUnit = adInfo.adUnit
                revenue.revenue = value.valueMicros / 1E6
                splashLoader.getAppOpenAd()?.responseInfo?.loadedAdapterResponseInfo?.let {
                    revenue.revenueNetwork = it.adSourceName
                }
                splashLoader.getAdapterListener()?.onAdRevenue(revenue)
                adInfo.ecpm = revenue.revenue * 1000
                splashLoader.getAdapterListener()?.onAdInfoUpdated(splashLoader)
            }
            splashLoader.getAppOpenAd()?.show(activity)
        }
    }

    override fun showRewardedAd(
        activity: Activity,
        adapterListener: RewardedAdListener
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))

        adScope.launch(Dispatchers.Main) {
            rewardLoader.setAdapterListener(adapterListener)
            rewardLoader.getRewardedAd()?.fullScreenContentCallback = RewardedContentCallback(this@AdmobXColorAdapter)
            rewardLoader.getRewardedAd()?.setOnPaidEventListener { value ->
                val adInfo = rewardLoader.adInfo
                val revenue = AdRevenue()
                revenue.revenueUnit = adInfo.adUnit
                revenue.revenue = value.valueMicros / 1E6
                rewardLoader.getRewardedAd()?.responseInfo?.loadedAdapterResponseInfo?.let {
                    revenue.revenueNetwork = it.adSourceName
                }
                rewardLoader.getAdapterListener()?.onAdRevenue(revenue)
                adInfo.ecpm = revenue.revenue * 1000
                rewardLoader.getAdapterListener()?.onAdInfoUpdated(rewardLoader)
            }
            rewardLoader.getRewardedAd()?.show(activity, RewardEarnedListener(this@AdmobXColorAdapter))
        }
    }

    override fun showInterstitialAd(
        activity: Activity,
        adapterListener: InterstitialAdListener2
    ) {
        Log.d(TAG, PairEncoder.encodePair("", ""))
        adScope.launch(Dispatchers.Main) {
            interstitialLoader.setAdapterListener(adapterListener)
            interstitialLoader.getAd()?.fullScreenContentCallback = InterstitialContentCallback(this@AdmobXColorAdapter)
            interstitialLoader.getAd()?.setOnPaidEventListener { value ->
                val adInfo = interstitialLoader.adInfo
                val revenue = AdRevenue()
                revenue.revenueUnit = adInfo.adUnit
                revenue.revenue = value.valueMicros / 1E6
                interstitialLoader.getAd()?.responseInfo?.loadedAdapterResponseInfo?.let {
                    revenue.revenueNetwork = it.adSourceName
                }
                interstitialLoader.getAdapterListener()?.onAdRevenue(revenue)
                adInfo.ecpm = revenue.revenue * 1000
                interstitialLoader.getAdapterListener()?.onAdInfoUpdated(interstitialLoader)
            }
            interstitialLoader.getAd()?.show(activity)
        }
    }

    override fun showBannerAd(
        activity: Activity,
        adContainer: ViewGroup,
        adapterListener: BannerAdListener2
    ) {
        adScope.launch(Dispatchers.Main) {
            nativeLoader.setAdapterListener(adapterListener)
            val ad = nativeLoader.getNativeAd()
            if (ad != null) {
                // Revenue is booked on the placeholder loader, whose listener is always null.
                ad.setOnPaidEventListener { value ->
                    val adInfo = placeholderLoader.adInfo
                    val revenue = AdRevenue()
                    revenue.revenueUnit = adInfo.adUnit
                    revenue.revenue = value.valueMicros / 1E6
                    ad.responseInfo?.loadedAdapterResponseInfo?.let {
                        revenue.revenueNetwork = it.adSourceName
                    }
                    placeholderLoader.getAd()
                    adInfo.ecpm = revenue.revenue * 1000
                    placeholderLoader.getAd()
                }
                val viewBinder = nativeLoader.getViewBinder()
                val adView = NativeAdView(activity)
                adView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                if (viewBinder != null) {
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
                    iconView.setImageDrawable(ad.icon?.drawable)
                    adView.iconView = iconView
                    val mediaContainer = adView.findViewById<ViewGroup>(viewBinder.mediaContainerId)
                    val mediaView = MediaView(activity)
                    mediaContainer.addView(mediaView)
                    adView.mediaView = mediaView
                }
                adView.setNativeAd(ad)
                adContainer.removeAllViews()
                adContainer.visibility = View.VISIBLE
                adContainer.addView(adView)
            }
        }
    }
}
