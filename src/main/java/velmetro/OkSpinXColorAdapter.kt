/*
 * Adapts the mediation layer's load and show calls to an ad source whose ads are displayed by
 * starting OkSpinWdActivity. Loading does no network work: each load records the unit ID, eCPM and
 * source name on a per-format holder, marks it ready and reports success on the main thread.
 * Showing swaps the holder's listener for the caller's, registers a forwarding listener in
 * AdListenerCache under the holder's adUnit and the loaded unit ID, then launches the activity
 * with that same pair as extras. Shown and closed callbacks toggle the cache's showing flag, which
 * later loads of the same unit check first.
 */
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

/**
 * Keeps one holder per ad format, reused by every load and show of that format, so a second load
 * of the same format overwrites the unit ID, eCPM and listener stored by the first.
 */
class OkSpinXColorAdapter : BaseAdAdapter() {

    /**
     * All load work is launched on the main dispatcher, so onAdLoaded reaches the listener after
     * the load method has returned, never inside the call.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Each holder keeps a single AdInfo for its whole life; loads mutate it in place, so any
     * reference obtained earlier from getAdInfo() sees the newer values.
     */
    private var splashAd = SplashAdHolder()
    private var rewardAd = RewardAdHolder()
    private var interstitialAd = InterstitialAdHolder()
    private var defaultAd = DefaultAdHolder()
    private var nativeAd = NativeAdHolder()
    private var bannerAd = BannerAdHolder()
    private val adSourceName = StringTable.decrypt("","")
    private val logTag = StringTable.decrypt("","")
    /**
     * Intent extra names: the show methods put the holder's adUnit under adSourceKey and the
     * loaded unit ID under adUnitKey.
     */
    private val adSourceKey = StringTable.decrypt("","")
    private val adUnitKey = StringTable.decrypt("","")

    /**
     * Reports success at once without using the context or credentials, so every init call
     * succeeds.
     */
    override fun initSdk(
        context: Context,
        params: AdAppCredentials,
        listener: AdInitListener
    ) {
        //xcolor初始化特殊处理
        listener.onInitSuccess()
    }

    /**
     * Serves the full-screen format through splashAd. Example: loading unit "u1" with eCPM 2.5
     * while the cache marks (splashAd.adUnit, "u1") as showing fails straight away with an empty
     * AdErrorInfo; otherwise the holder stores "u1", 2.5 and the source name, becomes ready, and
     * the same listener gets onAdLoaded(splashAd).
     */
    override fun loadFullScreenAd(
        context: Context,
        params: AdUnitParams,
        listener: FullScreenAdListener
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.getAdUnitId()
            val ecpm=params.getEcpm()
            // an ad of this unit is still on screen
            if (AdListenerCache.isShowing(splashAd.adUnit, adUnitId)){
                listener.onAdLoadFailed(AdErrorInfo())
                return@launch
            }
            splashAd.getAdInfo().adUnit = adUnitId
            // The load listener is kept on the holder; a later show call replaces it, so load
            // callbacks and show callbacks can go to different listeners.
            splashAd.listener = listener
            splashAd.getAdInfo().ecpm = ecpm
            splashAd.getAdInfo().adSourceName = adSourceName
            Log.d(logTag, "loadSplashAd-onAdLoaded-"+adUnitId)
            // ready is set before notifying, so isReady() is already true when the listener runs.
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
            val adUnitId = params.getAdUnitId()
            val ecpm=params.getEcpm()
            // Same showing guard as the full-screen path, keyed by interstitialAd.adUnit and the
            // requested unit ID.
            if (AdListenerCache.isShowing(interstitialAd.adUnit, adUnitId)){
                listener.onAdLoadFailed(AdErrorInfo())
                return@launch
            }
            interstitialAd.getAdInfo().adUnit = adUnitId
            interstitialAd.listener = listener
            interstitialAd.getAdInfo().ecpm = ecpm
            interstitialAd.getAdInfo().adSourceName = adSourceName
            Log.d(logTag, "loadInterstitialAd-onAdLoaded-"+adUnitId)
            interstitialAd.ready = true
            interstitialAd.listener?.onAdLoaded(interstitialAd)
        }
    }

    override fun loadRewardedAd(
        context: Context,
        params: AdUnitParams,
        listener: RewardedAdListener
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.getAdUnitId()
            val ecpm=params.getEcpm()
            // Same showing guard for the rewarded format; a unit still on screen cannot be loaded
            // again until its close callback clears the flag.
            if (AdListenerCache.isShowing(rewardAd.adUnit, adUnitId)){
                listener.onAdLoadFailed(AdErrorInfo())
                return@launch
            }
            rewardAd.getAdInfo().adUnit = adUnitId
            rewardAd.listener = listener
            rewardAd.getAdInfo().ecpm = ecpm
            rewardAd.getAdInfo().adSourceName = adSourceName
            Log.d(logTag, "loadRewardAd-onAdLoaded-"+adUnitId)
            rewardAd.ready = true
            rewardAd.listener?.onAdLoaded(rewardAd)
        }
    }

    /**
     * Banner requests fill nativeAd, not bannerAd, and unlike the other formats skip the showing
     * check, so a banner load succeeds even while the same unit is marked as showing.
     */
    override fun loadBannerAd(
        context: Context,
        params: BannerAdParams,
        listener: BannerAdListener2
    ) {
        Log.d(logTag, StringTable.decrypt("",""))
        scope.launch {
            val adUnitId = params.getAdUnitId()
            val ecpm=params.getEcpm()
            nativeAd.getAdInfo().adUnit = adUnitId
            nativeAd.listener = listener
            nativeAd.getAdInfo().ecpm = ecpm
            // The value from getBannerSize() is stored as the holder's NativeAdViewBinder.
            nativeAd.adView = params.getBannerSize()
            nativeAd.ready = true
            nativeAd.getAdInfo().adSourceName = adSourceName
            Log.d(logTag, "loadNativeAd-onAdLoaded-"+adUnitId)
            nativeAd.listener?.onAdLoaded(nativeAd)
        }
    }

    /**
     * Expects loadInterstitialAd to have run first: the key comes from the holder's AdInfo, which
     * holds whatever unit was loaded last, or its initial value if none was.
     */
    override fun showInterstitialAd(
        activity: Activity,
        listener: InterstitialAdListener2
    ) {
        interstitialAd.listener=listener
        // key is captured now, so the cache updates on close use this unit even if another load
        // changes the AdInfo before the ad closes.
        val key=interstitialAd.getAdInfo().adUnit
        // Every forwarding callback passes the holder, not the ReadyAd it received, to the
        // caller's listener.
        val aListener=object : InterstitialAdListener2 {
            override fun onAdClicked(bannerAd: ReadyAd) {
                Log.d(logTag, "loadInterstitialAd-onAdClicked-"+key)
                interstitialAd.listener?.onAdClicked(interstitialAd)
            }

            // Load callbacks arriving through the show listener are dropped.
            override fun onAdLoadFailed(error: AdErrorInfo) {

            }

            override fun onAdRevenue(revenue: AdRevenue) {
                Log.d(logTag, "loadInterstitialAd-adRevenue-"+key)
                interstitialAd.listener?.onAdRevenue(revenue)
            }

            override fun onAdClosed(bannerAd: ReadyAd) {
                Log.d(logTag, "loadInterstitialAd-onAdClosed-"+key)
                // Closing removes the cache entry and clears the showing flag, which lets the next
                // load of this unit succeed.
                AdListenerCache.removeListener(interstitialAd.adUnit, key)
                AdListenerCache.setShowing(interstitialAd.adUnit, key,false)
                interstitialAd.listener?.onAdClosed(interstitialAd)
            }

            override fun onAdShowFailed(error: AdErrorInfo) {
                Log.d(logTag, "loadInterstitialAd-onAdShowFail-"+key)
                // A show failure only clears ready; the cache entry and the showing flag stay as
                // they were.
                interstitialAd.ready=false
                interstitialAd.listener?.onAdShowFailed(error)
            }

            override fun onAdShown(bannerAd: ReadyAd) {
                Log.d(logTag, "loadInterstitialAd-onAdShowed-"+key)
                interstitialAd.ready=false
                // Marking the unit as showing makes loadInterstitialAd fail for the same unit
                // until onAdClosed clears it.
                AdListenerCache.setShowing(interstitialAd.adUnit, key,true)
                interstitialAd.listener?.onAdShown(interstitialAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        // Registered before the activity starts, under the same (adUnit, unit ID) pair the two
        // extras carry.
        AdListenerCache.putListener(interstitialAd.adUnit, key,aListener)
        // The ad is displayed by a separate activity rather than inside the caller's activity.
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,interstitialAd.adUnit)
        intent.putExtra(adUnitKey,interstitialAd.getAdInfo().adUnit)
        activity.startActivity(intent)
    }

    /**
     * Mirrors the interstitial path for the rewardAd holder and also forwards onUserRewarded.
     */
    override fun showRewardedAd(activity: Activity, listener: RewardedAdListener) {
        rewardAd.listener=listener
        val key=rewardAd.getAdInfo().adUnit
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
                // Here the showing flag is cleared before the listener is removed, the reverse of
                // the other formats; both happen before the caller hears onAdClosed.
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
                // The reward event is passed through as is, with no check of ready or the showing
                // flag.
                rewardAd.listener?.onUserRewarded()
            }

            override fun onAdShown(bannerAd: ReadyAd) {
                Log.d(logTag, "loadRewardAd-onAdShowed-"+key)
                rewardAd.ready=false
                // Blocks further loads of this rewarded unit until the close callback runs.
                AdListenerCache.setShowing(rewardAd.adUnit, key,true)
                rewardAd.listener?.onAdShown(rewardAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        // The activity started next receives the same pair used as this cache key.
        AdListenerCache.putListener(rewardAd.adUnit, key,aListener)
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,rewardAd.adUnit)
        intent.putExtra(adUnitKey,rewardAd.getAdInfo().adUnit)
        activity.startActivity(intent)
    }

    /**
     * Same register-then-launch flow as the interstitial path, applied to the splashAd holder.
     */
    override fun showFullScreenAd(
        activity: Activity,
        listener: FullScreenAdListener
    ) {
        splashAd.listener=listener
        val key=splashAd.getAdInfo().adUnit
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
                // While this flag is set, loadFullScreenAd for the same unit fails at once.
                AdListenerCache.setShowing(splashAd.adUnit, key,true)
                splashAd.listener?.onAdShown(splashAd)
            }

            override fun onAdClosed(bannerAd: ReadyAd) {
                Log.d(logTag, "loadSplashAd-onAdClosed-"+key)
                // Removal comes before the flag is cleared, and both finish before the caller is
                // told the ad closed.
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
        intent.putExtra(adUnitKey,splashAd.getAdInfo().adUnit)
        activity.startActivity(intent)
    }

    /**
     * The banner is also displayed by launching OkSpinWdActivity, using the nativeAd holder's
     * adUnit and loaded unit ID.
     */
    override fun showBannerAd(
        activity: Activity,
        viewContainer: ViewGroup,
        listener: BannerAdListener2
    ) {
        nativeAd.listener=listener
        val key=nativeAd.getAdInfo().adUnit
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

            // No showing flag is cleared for banners, matching onAdShown and loadBannerAd, which
            // never set or check it.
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
                // Only ready is cleared on show; banners leave the cache's showing state
                // untouched.
                nativeAd.ready=false
                nativeAd.listener?.onAdShown(nativeAd)
            }

            override fun onAdLoaded(baseAd: ReadyAd) {

            }

        }
        // Registered before launch under the pair the extras carry, like the other formats.
        AdListenerCache.putListener(nativeAd.adUnit, key,aListener)
        val intent=Intent(activity,OkSpinWdActivity::class.java)
        intent.putExtra(adSourceKey,nativeAd.adUnit)
        intent.putExtra(adUnitKey,nativeAd.getAdInfo().adUnit)
        activity.startActivity(intent)
    }

    /**
     * Fields are public so the adapter can set ready and listener directly; adUnit is read here
     * only as the first half of every cache key and every adSourceKey extra.
     */
    class RewardAdHolder:ReadyAd {
        var ready = false
        var adUnit = StringTable.decrypt("","")
        override fun isReady() = ready
        private val info=AdInfo()
        override fun getAdInfo() = info
        var listener:RewardedAdListener? = null
    }

    class InterstitialAdHolder:ReadyAd {
        var ready = false
        var adUnit = StringTable.decrypt("","")
        override fun isReady() = ready
        private val info=AdInfo()
        override fun getAdInfo() = info
        var listener:InterstitialAdListener2? = null
    }

    /**
     * ready is private and nothing in the class assigns it, so isReady() reports false.
     */
    class DefaultAdHolder:ReadyAd {
        private var ready = false
        private val adUnit = StringTable.decrypt("","")
        override fun isReady() = ready
        private val info=AdInfo()
        override fun getAdInfo() = info
    }

    class SplashAdHolder:ReadyAd {
        var ready = false
        var adUnit = StringTable.decrypt("","")
        override fun isReady() = ready
        private val info=AdInfo()
        override fun getAdInfo() = info
        var listener:FullScreenAdListener? = null
    }

    /**
     * Serves banner loads and shows; adView holds the binder taken from BannerAdParams, and
     * listener is first the load listener, then the show listener.
     */
    class NativeAdHolder:ReadyAd {
        var ready = false
        var adView:NativeAdViewBinder? = null
        var adUnit = StringTable.decrypt("","")
        override fun isReady() = ready
        private val info=AdInfo()
        override fun getAdInfo() = info
        var listener:BannerAdListener2? = null
    }

    /**
     * Like DefaultAdHolder, its private ready is never assigned, so isReady() reports false.
     */
    class BannerAdHolder:ReadyAd {
        private var ready = false
        private val adUnit = StringTable.decrypt("","")
        override fun isReady() = ready
        private val info=AdInfo()
        override fun getAdInfo() = info
    }
}
