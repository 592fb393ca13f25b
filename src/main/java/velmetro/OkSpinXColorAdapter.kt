package velmetro

import ad.base.NativeAdViewBinder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import com.torrerix.okspinadapter.OkSpinWdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

class OkSpinXColorAdapter : BaseAdAdapter() {

    private val scope = CoroutineScope(Dispatchers.`〇O8fd`())

    private var splashAd = SplashAdHolder()
    private var rewardAd = RewardAdHolder()
    private var interstitialAd = InterstitialAdHolder()
    private var defaultAd = DefaultAdHolder()
    private var nativeAd = NativeAdHolder()
    private var bannerAd = BannerAdHolder()
    private val adSourceName = StringTable.decrypt("","")
    private val logTag = StringTable.decrypt("","")
    private val adSourceKey = StringTable.decrypt("","")
    private val adUnitKey = StringTable.decrypt("","")

    override fun initSdk(
        context: Context,
        params: AdAppCredentials,
        listener: AdInitListener
    ) {
        //xcolor初始化特殊处理
        listener.onInitSuccess()
    }

    override fun loadSplashAd(
        context: Context,
        params: AdUnitParams,
        listener: FullScreenAdListener
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.adUnitId
            val ecpm=params.ecpm
            // an ad of this unit is still on screen
            if (AdListenerCache.isShowing(splashAd.adUnit, adUnitId)){
                listener.onAdLoadFailed(AdErrorInfo())
                return@launch
            }
            splashAd.adInfo.adUnit = adUnitId
            splashAd.listener = listener
            splashAd.adInfo.ecpm = ecpm
            splashAd.adInfo.adSourceName = adSourceName
            Log.d(logTag, "loadSplashAd-onAdLoaded-"+adUnitId)
            splashAd.ready = true
            splashAd.listener?.onAdLoaded(splashAd)
        }
    }

    override fun loadInterstitialAd(
        context: Context,
        params: AdUnitParams,
        listener: InterstitialAdListener2
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.adUnitId
            val ecpm=params.ecpm
            if (AdListenerCache.isShowing(interstitialAd.adUnit, adUnitId)){
                listener.onAdLoadFailed(AdErrorInfo())
                return@launch
            }
            interstitialAd.adInfo.adUnit = adUnitId
            interstitialAd.listener = listener
            interstitialAd.adInfo.ecpm = ecpm
            interstitialAd.adInfo.adSourceName = adSourceName
            Log.d(logTag, "loadInterstitialAd-onAdLoaded-"+adUnitId)
            interstitialAd.ready = true
            interstitialAd.listener?.onAdLoaded(interstitialAd)
        }
    }

    override fun loadRewardAd(
        context: Context,
        params: AdUnitParams,
        listener: RewardedAdListener
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.adUnitId
            val ecpm=params.ecpm
            if (AdListenerCache.isShowing(rewardAd.adUnit, adUnitId)){
                listener.onAdLoadFailed(AdErrorInfo())
                return@launch
            }
            rewardAd.adInfo.adUnit = adUnitId
            rewardAd.listener = listener
            rewardAd.adInfo.ecpm = ecpm
            rewardAd.adInfo.adSourceName = adSourceName
            Log.d(logTag, "loadRewardAd-onAdLoaded-"+adUnitId)
            rewardAd.ready = true
            rewardAd.listener?.onAdLoaded(rewardAd)
        }
    }

    override fun loadNativeAd(
        context: Context,
        params: BannerAdParams,
        listener: BannerAdListener2
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.adUnitId
            val ecpm=params.ecpm
            nativeAd.adInfo.adUnit = adUnitId
            nativeAd.listener = listener
            nativeAd.adInfo.ecpm = ecpm
            nativeAd.adView = params.getBannerSize()
            nativeAd.ready = true
            nativeAd.adInfo.adSourceName = adSourceName
            Log.d(logTag, "loadNativeAd-onAdLoaded-"+adUnitId)
            nativeAd.listener?.onAdLoaded(nativeAd)
        }
    }

    override fun showInterstitialAd(
        activity: Activity,
        listener: InterstitialAdListener2
    ) {
        interstitialAd.listener=listener
        val key=interstitialAd.adInfo.adUnit
        val aListener=object : InterstitialAdListener2 {
            override fun onAdClicked(bannerAd: ReadyAd) {
                Log.d(logTag, "loadInterstitialAd-onAdClicked-"+key)
                interstitialAd.listener?.onAdClicked(interstitialAd)
            }

            override fun onAdLoadFailed(error: AdErrorInfo) {

            }

            override fun onAdRevenue(revenue: AdRevenue) {
                Log.d(logTag, "loadInterstitialAd-adRevenue-"+key)
                interstitialAd.listener?.onAdRevenue(revenue)
            }

            override fun onAdClosed(bannerAd: ReadyAd) {
                Log.d(logTag, "loadInterstitialAd-onAdClosed-"+key)
                AdListenerCache.removeListener(interstitialAd.adUnit, key)
                AdListenerCache.setShowing(interstitialAd.adUnit, key,false)
                interstitialAd.listener?.onAdClosed(interstitialAd)
            }

            override fun onAdShowFailed(error: AdErrorInfo) {
                Log.d(logTag, "loadInterstitialAd-onAdShowFail-"+key)
                interstitialAd.ready=false
                interstitialAd.listener?.onAdShowFailed(error)
            }

            override fun onAdShown(bannerAd: ReadyAd) {
                Log.d(logTag, "loadInterstitialAd-onAdShowed-"+key)
                interstitialAd.ready=false
                AdListenerCache.setShowing(interstitialAd.adUnit, key,true)
                interstitialAd.listener?.onAdShown(interstitialAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        AdListenerCache.putListener(interstitialAd.adUnit, key,aListener)
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,interstitialAd.adUnit)
        intent.putExtra(adUnitKey,interstitialAd.adInfo.adUnit)
        activity.startActivity(intent)
    }

    override fun showRewardedAd(activity: Activity, listener: RewardedAdListener) {
        rewardAd.listener=listener
        val key=rewardAd.adInfo.adUnit
        val aListener=object : RewardedAdListener {
            override fun onAdClicked(bannerAd: ReadyAd) {
                Log.d(logTag, "loadRewardAd-onAdClicked-"+key)
                rewardAd.listener?.onAdClicked(rewardAd)
            }

            override fun onAdLoadFailed(error: AdErrorInfo) {

            }

            override fun onAdRevenue(revenue: AdRevenue) {
                Log.d(logTag, "loadRewardAd-adRevenue-"+key)
                rewardAd.listener?.onAdRevenue(revenue)
            }

            override fun onAdClosed(bannerAd: ReadyAd) {
                Log.d(logTag, "loadRewardAd-onAdClosed-"+key)
                AdListenerCache.setShowing(rewardAd.adUnit, key,false)
                AdListenerCache.removeListener(rewardAd.adUnit, key)
                rewardAd.listener?.onAdClosed(rewardAd)
            }

            override fun onAdShowFailed(error: AdErrorInfo) {
                Log.d(logTag, "loadRewardAd-onAdShowFail-"+key)
                rewardAd.ready=false
                rewardAd.listener?.onAdShowFailed(error)
            }

            override fun onUserRewarded() {
                Log.d(logTag, "loadRewardAd-onUserRewarded-"+key)
                rewardAd.listener?.onUserRewarded()
            }

            override fun onAdShown(bannerAd: ReadyAd) {
                Log.d(logTag, "loadRewardAd-onAdShowed-"+key)
                rewardAd.ready=false
                AdListenerCache.setShowing(rewardAd.adUnit, key,true)
                rewardAd.listener?.onAdShown(rewardAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        AdListenerCache.putListener(rewardAd.adUnit, key,aListener)
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,rewardAd.adUnit)
        intent.putExtra(adUnitKey,rewardAd.adInfo.adUnit)
        activity.startActivity(intent)
    }

    override fun showFullScreenAd(
        activity: Activity,
        listener: FullScreenAdListener
    ) {
        splashAd.listener=listener
        val key=splashAd.adInfo.adUnit
        val aListener=object : FullScreenAdListener {
            override fun onAdRevenue(revenue: AdRevenue) {
                Log.d(logTag, "loadSplashAd-adRevenue-"+key)
                splashAd.listener?.onAdRevenue(revenue)
            }

            override fun onAdClicked(bannerAd: ReadyAd) {
                Log.d(logTag, "loadSplashAd-onAdClicked-"+key)
                splashAd.listener?.onAdClicked(splashAd)
            }

            override fun onAdLoadFailed(error: AdErrorInfo) {

            }

            override fun onAdShowFailed(error: AdErrorInfo) {
                Log.d(logTag, "loadSplashAd-onAdShowFail-"+key)
                splashAd.ready=false
                splashAd.listener?.onAdShowFailed(error)
            }

            override fun onAdShown(bannerAd: ReadyAd) {
                Log.d(logTag, "loadSplashAd-onAdShowed-"+key)
                splashAd.ready=false
                AdListenerCache.setShowing(splashAd.adUnit, key,true)
                splashAd.listener?.onAdShown(splashAd)
            }

            override fun onAdClosed(bannerAd: ReadyAd) {
                Log.d(logTag, "loadSplashAd-onAdClosed-"+key)
                AdListenerCache.removeListener(splashAd.adUnit, key)
                AdListenerCache.setShowing(splashAd.adUnit, key,false)
                splashAd.listener?.onAdClosed(splashAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        AdListenerCache.putListener(splashAd.adUnit, key,aListener)
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,splashAd.adUnit)
        intent.putExtra(adUnitKey,splashAd.adInfo.adUnit)
        activity.startActivity(intent)
    }

    override fun showBannerAd(
        activity: Activity,
        viewContainer: ViewGroup,
        listener: BannerAdListener2
    ) {
        nativeAd.listener=listener
        val key=nativeAd.adInfo.adUnit
        val aListener=object : BannerAdListener2 {
            override fun onAdClicked(bannerAd: ReadyAd) {
                Log.d(logTag, "loadNativeAd-onAdClicked-"+key)
                nativeAd.listener?.onAdClicked(nativeAd)
            }

            override fun onAdLoadFailed(error: AdErrorInfo) {

            }

            override fun onAdRevenue(revenue: AdRevenue) {
                Log.d(logTag, "loadNativeAd-adRevenue-"+key)
                nativeAd.listener?.onAdRevenue(revenue)
            }

            override fun onAdClosed(bannerAd: ReadyAd) {
                Log.d(logTag, "loadNativeAd-onAdClosed-"+key)
                AdListenerCache.removeListener(nativeAd.adUnit, key)
                nativeAd.listener?.onAdClosed(nativeAd)
            }

            override fun onAdShowFailed(error: AdErrorInfo) {
                Log.d(logTag, "loadNativeAd-onAdShowFail-"+key)
                nativeAd.ready=false
                nativeAd.listener?.onAdShowFailed(error)
            }

            override fun onAdShown(bannerAd: ReadyAd) {
                Log.d(logTag, "loadNativeAd-onAdShowed-"+key)
                nativeAd.ready=false
                nativeAd.listener?.onAdShown(nativeAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        AdListenerCache.putListener(nativeAd.adUnit, key,aListener)
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,nativeAd.adUnit)
        intent.putExtra(adUnitKey,nativeAd.adInfo.adUnit)
        activity.startActivity(intent)
    }

    class RewardAdHolder:ReadyAd {
        var ready = false
        var adUnit = StringTable.decrypt("","")
        override val isReady: Boolean
            get() = ready
        override val adInfo=AdInfo()
        var listener:RewardedAdListener? = null
    }

    class InterstitialAdHolder:ReadyAd {
        var ready = false
        var adUnit = StringTable.decrypt("","")
        override val isReady: Boolean
            get() = ready
        override val adInfo=AdInfo()
        var listener:InterstitialAdListener2? = null
    }

    class DefaultAdHolder:ReadyAd {
        private var ready = false
        private val adUnit = StringTable.decrypt("","")
        override val isReady: Boolean
            get() = ready
        override val adInfo=AdInfo()
    }

    class SplashAdHolder:ReadyAd {
        var ready = false
        var adUnit = StringTable.decrypt("","")
        override val isReady: Boolean
            get() = ready
        override val adInfo=AdInfo()
        var listener:FullScreenAdListener? = null
    }

    class NativeAdHolder:ReadyAd {
        var ready = false
        var adView:NativeAdViewBinder? = null
        var adUnit = StringTable.decrypt("","")
        override val isReady: Boolean
            get() = ready
        override val adInfo=AdInfo()
        var listener:BannerAdListener2? = null
    }

    class BannerAdHolder:ReadyAd {
        private var ready = false
        private val adUnit = StringTable.decrypt("","")
        override val isReady: Boolean
            get() = ready
        override val adInfo=AdInfo()
    }
}
