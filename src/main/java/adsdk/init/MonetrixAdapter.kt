/*
 * Wraps an ad SDK in the BaseAdAdapter contract so the mediation layer can load and show
 * full-screen and rewarded ads through it. Both formats follow one path: load stores the placement
 * id and listener in a holder, then builds a loader whose callback marks the holder ready, keeps
 * the ad, fills ecpm and source name, and hands the holder back as a ReadyAd. Show then attaches
 * an AdListener to the stored ad, clears the ready flag on display and forwards lifecycle events.
 * Show only acts after a successful load, since the ad is reached through safe calls on the
 * holder. Banner and InterstitialAdListener2 calls record their listener and report failure with
 * code -1 at once.
 */
package adsdk.init

import tasks.DispatcherHolder
import tasks.TaskScope
import tasks.TaskScopes

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.monetrix.adsdk.api.AdError
import com.monetrix.adsdk.api.AdListener
import com.monetrix.adsdk.api.AdLoadCallback
import com.monetrix.adsdk.api.interstitial.InstlAd
import com.monetrix.adsdk.api.interstitial.InstlAdLoad
import com.monetrix.adsdk.api.interstitial.InstlAdLoader
import com.monetrix.adsdk.api.reward.RwdAd
import com.monetrix.adsdk.api.reward.RwdAdLoad
import com.monetrix.adsdk.api.reward.RwdAdLoader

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
 * Monetrix SDK 를 BaseAdAdapter 로 감싸는 어댑터.
 *
 * 전면(InstlAd)과 리워드(RwdAd)만 실제로 로드/표시하고,
 * 배너와 InterstitialAdListener2 경로는 곧바로 실패(code -1)를 알린다.
 */
class MonetrixAdapter : BaseAdAdapter() {

    /* ─── 스코프 ─── */
    private val sdkInstance: TaskScope = TaskScopes.createScope(DispatcherHolder.dispatcher())

    /* ─── 광고 객체 홀더 ─── */
    inner class InterstitialAdHolder : ReadyAd {
        // Holds the last loaded interstitial, its loader and the ready flag; this one instance is
        // passed to every callback as the ReadyAd, so each new load overwrites what listeners see.
        var interstitialAd: InstlAd? = null
        var loader: InstlAdLoader? = null
        // Set true only in onAdLoaded and cleared on a load error or on display, so isReady is
        // true from a successful load until the ad is first displayed.
        var ready: Boolean = false
        override fun isReady(): Boolean = ready
        // getAdInfo and currentAdInfo return this same object, so the adUnit, ecpm and
        // adSourceName written during load are exactly what listeners read.
        private val _info = AdInfo()
        override fun getAdInfo(): AdInfo = _info
        val currentAdInfo: AdInfo get() = _info
        var listener: FullScreenAdListener? = null
    }

    /**
     * Rewarded counterpart of InterstitialAdHolder, with the same ready-flag and shared AdInfo
     * rules.
     */
    inner class RewardedAdHolder : ReadyAd {
        var rewardedAd: RwdAd? = null
        var loader: RwdAdLoader? = null
        var ready: Boolean = false
        override fun isReady(): Boolean = ready
        private val _info = AdInfo()
        override fun getAdInfo(): AdInfo = _info
        val currentAdInfo: AdInfo get() = _info
        var listener: RewardedAdListener? = null
    }

    /**
     * Records the InterstitialAdListener2 and ad unit id for loadInterstitialAd and
     * showInterstitialAd; isReady is fixed at false because that path never loads an ad.
     */
    inner class RewardedListenerHolder : ReadyAd {
        private val _info = AdInfo()
        override fun isReady(): Boolean = false
        override fun getAdInfo(): AdInfo = _info
        val info: AdInfo get() = _info
        var listener: InterstitialAdListener2? = null
    }

    /**
     * Records the BannerAdListener2 and ad unit id for the banner methods; isReady is fixed at
     * false because banners only report failure.
     */
    inner class InterstitialListenerHolder : ReadyAd {
        private val _info = AdInfo()
        override fun isReady(): Boolean = false
        override fun getAdInfo(): AdInfo = _info
        val info: AdInfo get() = _info
        var listener: BannerAdListener2? = null
    }

    /* ─── 어디에서도 갱신되지 않는 상태 객체 ─── */
    inner class IdleAdState : ReadyAd {
        /**
         * ready is private, starts false and has no setter, so isReady returns false.
         */
        private var ready = false
        private val info = AdInfo()
        override fun getAdInfo(): AdInfo = info
        override fun isReady(): Boolean = ready
    }

    inner class SpareAdState : ReadyAd {
        private var ready = false
        private val info = AdInfo()
        override fun getAdInfo(): AdInfo = info
        override fun isReady(): Boolean = ready
    }

    /**
     * Each holder is created once per adapter, so a second load of the same format replaces the
     * earlier ad, loader and listener in place.
     */
    private val interstitialHolder = InterstitialAdHolder()
    private val rewardedHolder = RewardedAdHolder()
    private val rewardedListenerHolder = RewardedListenerHolder()
    private val interstitialListenerHolder = InterstitialListenerHolder()

    private val idleState = IdleAdState()
    private val spareState = SpareAdState()

    private val adapterTag = PairEncoder.encodePair("", "")
    /**
     * Written into the holder's AdInfo on every successful interstitial or rewarded load.
     */
    private val adSourceName = PairEncoder.encodePair("", "")

    /* =================================================================
     * SDK 초기화
     * ================================================================= */
    override fun initSdk(
        context: Context,
        params: AdAppCredentials,
        initListener: AdInitListener
    ) {
        // Only the app id is taken from the credentials; initListener goes to SdkInitializer
        // rather than being called here.
        val appId = params.getAppId()
        SdkInitializer.initialize(context, appId, initListener)
    }

    /* =================================================================
     * 전면(Interstitial)
     * ================================================================= */
    override fun loadFullScreenAd(
        context: Context,
        params: AdUnitParams,
        adListener2: FullScreenAdListener
    ) {
        // The mediation ad unit id is used as the SDK placement id and is stored in AdInfo before
        // loading, so it is set even when the load fails.
        val placementId = params.getAdUnitId()
        val adLoad = InstlAdLoad.Builder()
            .withPlacementId(placementId)
            .build()

        interstitialHolder.currentAdInfo.adUnit = placementId
        interstitialHolder.listener = adListener2

        val loader = InstlAdLoader.Builder()
            .withAdLoadCallback(object : AdLoadCallback<InstlAd> {
                override fun onAdLoaded(ad: InstlAd) {
                    interstitialHolder.ready = true
                    interstitialHolder.interstitialAd = ad
                    // A missing bid gives 0.0; for example a bidding price of 0.0025 yields an
                    // ecpm of 2.5.
                    val biddingPrice = ad.bid?.biddingPrice ?: 0.0
                    // ecpm = 입찰가 × 1000
                    interstitialHolder.currentAdInfo.ecpm = biddingPrice * 1_000
                    interstitialHolder.currentAdInfo.adSourceName = adSourceName
                    // The holder itself is reported as the loaded ad, so the receiver sees isReady
                    // true and the AdInfo just filled.
                    adListener2.onAdLoaded(interstitialHolder)
                }

                override fun onError(error: AdError) {
                    // Only the flag is reset here; interstitialAd still holds whatever an earlier
                    // load stored.
                    interstitialHolder.ready = false
                    // The SDK error code and message are copied unchanged into the mediation error
                    // type.
                    val info = AdErrorInfo()
                    info.code = error.code
                    info.msg = error.message
                    adListener2.onAdLoadFailed(info)
                }
            })
            .build()
        // Loading starts before the loader is stored; the holder keeps this loader in place of any
        // earlier one.
        loader.loadAd(adLoad)
        interstitialHolder.loader = loader
    }

    override fun showFullScreenAd(activity: Activity, adListener2: FullScreenAdListener) {
        interstitialHolder.listener = adListener2
        // A fresh AdListener is built per show call and closes over this call's adListener2.
        val adListener = object : AdListener {
            // Opening is not forwarded; onAdShown is reported only from onAdDisplayed.
            override fun onAdOpened() {}
            override fun onAdDisplayed() {
                // Ready drops on display rather than on close, so a shown ad is no longer offered
                // as ready while it is on screen.
                interstitialHolder.ready = false
                adListener2.onAdShown(interstitialHolder)
            }
            override fun onAdClosed() {
                adListener2.onAdClosed(interstitialHolder)
            }
            override fun onAdClicked() {
                adListener2.onAdClicked(interstitialHolder)
            }
            override fun onAdError(error: AdError) {
                val info = AdErrorInfo()
                info.code = error.code
                info.msg = error.message
                adListener2.onAdShowFailed(info)
            }
        }
        // The listener is attached before show so events raised while showing reach it; with no
        // loaded ad both safe calls do nothing and adListener2 receives no callback.
        interstitialHolder.interstitialAd?.adListener = adListener
        interstitialHolder.interstitialAd?.show()
    }

    /* =================================================================
     * 리워드(Rewarded)
     * ================================================================= */
    override fun loadRewardedAd(
        context: Context,
        params: AdUnitParams,
        adListener2: RewardedAdListener
    ) {
        // Same flow as loadFullScreenAd, using the rewarded load and loader types and
        // rewardedHolder.
        val placementId = params.getAdUnitId()
        val adLoad = RwdAdLoad.Builder()
            .withPlacementId(placementId)
            .build()

        rewardedHolder.currentAdInfo.adUnit = placementId
        rewardedHolder.listener = adListener2

        val loader = RwdAdLoader.Builder()
            .withAdLoadCallback(object : AdLoadCallback<RwdAd> {
                override fun onAdLoaded(ad: RwdAd) {
                    rewardedHolder.ready = true
                    rewardedHolder.rewardedAd = ad
                    // As with interstitials, a null bid gives 0.0 and a price of 0.004 yields an
                    // ecpm of 4.0.
                    val biddingPrice = ad.bid?.biddingPrice ?: 0.0
                    rewardedHolder.currentAdInfo.ecpm = biddingPrice * 1_000
                    rewardedHolder.currentAdInfo.adSourceName = adSourceName
                    adListener2.onAdLoaded(rewardedHolder)
                }

                override fun onError(error: AdError) {
                    // Resets only the flag; rewardedAd keeps any ad from an earlier load.
                    rewardedHolder.ready = false
                    val info = AdErrorInfo()
                    info.code = error.code
                    info.msg = error.message
                    adListener2.onAdLoadFailed(info)
                }
            })
            .build()
        loader.loadAd(adLoad)
        rewardedHolder.loader = loader
    }

    /**
     * Mirrors showFullScreenAd: the ready flag clears on display and errors become onAdShowFailed.
     */
    override fun showRewardedAd(activity: Activity, adListener2: RewardedAdListener) {
        rewardedHolder.listener = adListener2
        val adListener = object : AdListener {
            override fun onAdOpened() {}
            override fun onAdDisplayed() {
                rewardedHolder.ready = false
                adListener2.onAdShown(rewardedHolder)
            }
            override fun onAdClosed() {
                adListener2.onAdClosed(rewardedHolder)
            }
            override fun onAdClicked() {
                adListener2.onAdClicked(rewardedHolder)
            }
            override fun onAdError(error: AdError) {
                val info = AdErrorInfo()
                info.code = error.code
                info.msg = error.message
                adListener2.onAdShowFailed(info)
            }
        }
        // Safe calls mean nothing is shown and no callback fires unless a rewarded ad has loaded.
        rewardedHolder.rewardedAd?.adListener = adListener
        rewardedHolder.rewardedAd?.show()
    }

    /* =================================================================
     * 배너(Banner) — 지원하지 않음, 곧바로 실패 통지
     * ================================================================= */
    override fun loadBannerAd(
        context: Context,
        params: BannerAdParams,
        adListener2: BannerAdListener2
    ) {
        // The listener and ad unit id go into interstitialListenerHolder before the failure is
        // reported.
        interstitialListenerHolder.listener = adListener2
        interstitialListenerHolder.info.adUnit = params.getAdUnitId()

        // Failure is reported synchronously with code -1, before loadBannerAd returns.
        adListener2.onAdLoadFailed(
            AdErrorInfo().apply {
                code = -1
                msg = PairEncoder.encodePair("", "")
            }
        )
    }

    override fun showBannerAd(
        activity: Activity,
        placeHolder: ViewGroup,
        adListener2: BannerAdListener2
    ) {
        // activity and placeHolder are not used; the call only records the listener and reports a
        // show failure with code -1.
        interstitialListenerHolder.listener = adListener2
        adListener2.onAdShowFailed(
            AdErrorInfo().apply {
                code = -1
                msg = PairEncoder.encodePair("", "")
            }
        )
    }

    /* =================================================================
     * InterstitialAdListener2 경로 — 지원하지 않음, 곧바로 실패 통지
     * ================================================================= */
    override fun loadInterstitialAd(
        context: Context,
        params: AdUnitParams,
        adListener2: InterstitialAdListener2
    ) {
        // The listener and ad unit id are kept in rewardedListenerHolder, then load failure with
        // code -1 is reported inside this call.
        rewardedListenerHolder.listener = adListener2
        rewardedListenerHolder.info.adUnit = params.getAdUnitId()
        adListener2.onAdLoadFailed(
            AdErrorInfo().apply { code = -1; msg = PairEncoder.encodePair("", "") }
        )
    }

    /**
     * No ad is looked up here; the listener is stored and show failure with code -1 is reported
     * immediately.
     */
    override fun showInterstitialAd(
        activity: Activity,
        adListener2: InterstitialAdListener2
    ) {
        rewardedListenerHolder.listener = adListener2
        adListener2.onAdShowFailed(
            AdErrorInfo().apply { code = -1; msg = PairEncoder.encodePair("", "") }
        )
    }
}
