/*
 * Wraps a MediationAdLoader as a splash-type RewardedAd2 and keeps the inherited loading and
 * showing flags in step with the loader's callbacks. loadAd registers a new listener and starts a
 * request only when no load is in flight and no ad is ready. Each callback copies the reported
 * AdInfo into the inherited adInfo, records a tracking event and passes the event on to
 * adListener. showAd hands the constructor activity to the loader, and destroy clears both flags
 * and cancels the loader. While an ad is showing, the activity it runs over is watched so that ad
 * checks start and stop with that activity's lifecycle.
 */
package com.fd.fdad

import android.app.Activity
import android.util.Log
import ad.base.AdType2
import ad.base.MediationType
import ad.base.RewardedAd2
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import app.lifecycle.ActivityListener
import app.lifecycle.ActivityTracker
import app.ads.loader.AdListener2
import app.ads.loader.MediationAdLoader
import app.util.strings.StringArgsBridge

/**
 * The base class receives an empty ad unit at construction, and each successful load then sets
 * adUnit from the loaded AdInfo.
 */
class SplashAdLoader(override val activity: Activity, override var scene: String = "") :
    RewardedAd2(activity, "", scene) {
    private val TAG = StringArgsBridge.mergeEncoded("", "")


    /**
     * This is written only in onAdShowed and stays null until an ad has been shown, or when the
     * tracker has no started activity.
     */
    override var adActivity: Activity? = null
        private set

    /**
     * Every tracking call uses this value, so events recorded before the first successful load
     * report the default mediation.
     */
    private var mediation = MediationType.defaultMediation()


    /**
     * There is one loader per instance, and each loadAd call that passes the guard replaces its
     * listener.
     */
    private val xColorSplash = MediationAdLoader(activity)

    init {
        // The type is set in init so that every log line and tracking call reports SPLASH.
        adType = AdType2.SPLASH
    }


    override fun isShowing(): Boolean = isAdShowing

    /**
     * Clearing isAdLoading here means a later loadAd is not blocked by a flag left over from a
     * load that was cancelled.
     */
    override fun destroy() {
        isAdLoading = false
        isAdShowing = false
        xColorSplash.cancel()
    }

    /**
     * Readiness is taken from the loader alone; this class keeps no ready flag of its own.
     */
    override fun isReady(): Boolean = xColorSplash.isAdReady()


    override fun loadAd() {
        Log.i(
            TAG,
            "$adType-$adUnit" + StringArgsBridge.mergeEncoded(
                "",
                ""
            ) + isLoading() + StringArgsBridge.mergeEncoded(
                "",
                ""
            ) + isReady()
        )
        // This guard blocks duplicate requests. For example, a second call made while loading is
        // true, or while an ad is ready, does nothing. The flag is cleared again in both load
        // callbacks and in destroy.
        if (!isAdLoading && !isReady()) {
            // The flag is set before the listener is attached and the load starts, so a call made
            // during the request is rejected.
            isAdLoading = true
            xColorSplash.setListener(object : AdListener2 {
                /**
                 * 广告加载成功
                 * @param adInfo
                 */
                override fun onAdLoaded(adInfo: AdInfo) {
                    // Copying into the inherited adInfo lets later callbacks, such as
                    // onAdShowFailed, see the most recently reported values.
                    this@SplashAdLoader.adInfo.copyFrom(adInfo)
                    mediation = adInfo.mediation
                    adUnit = adInfo.adUnit
                    Log.i(
                        TAG,
                        "$adType-$adUnit" + StringArgsBridge.mergeEncoded(
                            "",
                            ""
                        )
                    )
                    isAdLoading = false
                    trackLoad(adType, mediation)
                    adListener?.onAdHidden(adInfo)
                }

                /**
                 * 广告加载失败
                 * @param adErrorInfo
                 */
                override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                    Log.i(
                        TAG,
                        "$adType-$adUnit" + StringArgsBridge.mergeEncoded(
                            "",
                            ""
                        ) + adErrorInfo.msg
                    )
                    isAdLoading = false
                    trackFail(adType, mediation, adErrorInfo)
                    adListener?.onAdFailed(adErrorInfo)
                }

                /**
                 * 广告显示
                 * @param adInfo
                 */
                override fun onAdShowed(adInfo: AdInfo) {
                    adActivity = ActivityTracker.getInstance().getStartedActivity()
                    this@SplashAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(
                        TAG,
                        "$adType-$adUnit" + StringArgsBridge.mergeEncoded(
                            "",
                            ""
                        )
                    )
                    // isShowing() reads this flag, and it stays true until onAdClosed or destroy
                    // clears it.
                    isAdShowing = true
                    (ActivityTracker.getInstance().getCurrentActivity()
                        ?: adActivity)?.let {
                        // The current activity is watched, or adActivity if there is none. When
                        // both are null, no lifecycle watch is set up.
                        ActivityTracker.getInstance().watchActivity(it,
                            object : ActivityListener {
                                // Ad checks are scheduled while the watched activity is started
                                // and stopped once it stops.
                                override fun onStarted(activity: Activity) {
                                    ActivityTracker.getInstance().scheduleAdCheck()
                                }

                                override fun onStopped(activity: Activity) {
                                    ActivityTracker.getInstance().stopAdCheck()
                                }
                            })
                    }
                    trackShow(adType, mediation)
                    adListener?.onAdDisplayed(adInfo)
                }

                /**
                 * 广告显示失败
                 * @param adErrorInfo
                 */
                override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                    Log.i(
                        TAG,
                        "$adType-$adUnit" + StringArgsBridge.mergeEncoded(
                            "",
                            ""
                        ) + adErrorInfo.msg
                    )
                    trackShowFail(adType, mediation, adErrorInfo)
                    // The failure gives no AdInfo, so the last adInfo copied into this instance is
                    // sent instead.
                    adListener?.onAdCollapsed(this@SplashAdLoader.adInfo)
                }


                override fun onAdClosed(adInfo: AdInfo) {
                    this@SplashAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(
                        TAG,
                        "$adType-$adUnit" + StringArgsBridge.mergeEncoded("", "")
                    )
                    isAdShowing = false
                    trackClose(adType, mediation)
                    adListener?.onAdClicked(adInfo)
                }

                override fun onAdClicked(adInfo: AdInfo) {
                    this@SplashAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(
                        TAG,
                        "$adType-$adUnit" + StringArgsBridge.mergeEncoded("", "")
                    )
                    trackClick(adType, mediation)
                    adListener?.onAdLoaded(adInfo)
                }

                override fun onAdRevenue(adRevenue: AdRevenue) {
                    // Revenue goes straight to AdSdk's impression listener, if one is set, and
                    // changes no state here.
                    AdSdk.mImpressionListener?.onAdRevenuePaid(adRevenue, mediation, adType)
                }
            })
            // The listener is attached before this call, so callbacks that fire during loadAd are
            // still received.
            xColorSplash.loadAd()
            trackRequest(adType, mediation)
        }
    }

    /**
     * This method checks neither isReady nor isAdShowing; it always passes the constructor
     * activity to the loader.
     */
    override fun showAd() {
        Log.i(
            TAG,
            "$adType-$adUnit" + StringArgsBridge.mergeEncoded(
                "",
                ""
            )
        )
        xColorSplash.showAd(activity)
    }
}
