/*
 * Wraps an SdkAdLoader as an InterstitialAd2. loadAd registers a callback listener and starts a
 * load; the callbacks update the inherited isAdLoading and isAdShowing flags, copy ad details into
 * adInfo, record tracking events and notify adListener. The mediation and adUnit values stored on
 * load are reused by every later tracking call. showAd displays through the same wrapped loader,
 * and destroy resets both flags and cancels it.
 */
package com.fd.fdad

import app.util.strings.StringArgsBridge
import android.app.Activity
import android.util.Log

import ad.base.AdType2
import ad.base.InterstitialAd2
import ad.base.MediationType

import app.ads.loader.AdListener2
import app.ads.loader.SdkAdLoader

import app.lifecycle.ActivityListener
import app.lifecycle.ActivityTracker

class InterstitialAdLoader(
    override val activity: Activity,
    override var scene: String = ""
) : InterstitialAd2(activity, "", scene) {
    /**
     * Assigned only in onAdShowed and read-only from outside, so it stays null until an ad has
     * been shown.
     */
    override var adActivity: Activity? = null
        private set
    private val TAG = StringArgsBridge.mergeEncoded("", "")
    /**
     * Starts as the default mediation and is replaced on each successful load, so events tracked
     * before the first load use the default.
     */
    private var mediation: String = MediationType.defaultMediation()
    /**
     * One wrapped loader per instance, bound to the activity passed at construction.
     */
    private val xColorInterstitial = SdkAdLoader(activity)
    init {
        adType = AdType2.INTERSTITIAL
    }


    /**
     * Clearing isAdLoading here keeps a stale in-flight flag from blocking the next loadAd guard.
     */
    override fun destroy() {
        isAdLoading = false
        isAdShowing = false
        xColorInterstitial.cancel()
    }

    override fun isReady(): Boolean {
        return xColorInterstitial.isAdReady()
    }

    override fun isShowing(): Boolean {
        return isAdShowing
    }

    override fun loadAd() {
        Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "") + isLoading() + StringArgsBridge.mergeEncoded("", "") + isReady())
        // Skips the request while a load is in flight or an ad is ready; isAdLoading is cleared
        // only by onAdLoaded, onAdLoadFailed or destroy. The listener is set again on every
        // accepted request, before the load starts.
        if (!isAdLoading && !isReady()) {
            isAdLoading = true
            xColorInterstitial.setListener(object : AdListener2 {
                override fun onAdClicked(adInfo: com.fd.fdadbase.data.AdInfo) {
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", ""))
                    trackClick(adType, mediation)
                    adListener?.onAdLoaded(adInfo)
                }

                override fun onAdClosed(adInfo: com.fd.fdadbase.data.AdInfo) {
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", ""))
                    isAdShowing = false
                    trackClose(adType, mediation)
                    adListener?.onAdClicked(adInfo)
                }

                override fun onAdLoadFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "") + adErrorInfo.msg)
                    // Clearing the flag lets the next loadAd call retry.
                    isAdLoading = false
                    trackFail(adType, mediation, adErrorInfo)
                    adListener?.onAdFailed(adErrorInfo)
                }

                override fun onAdLoaded(adInfo: com.fd.fdadbase.data.AdInfo) {
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    // mediation and adUnit are updated before trackLoad, so the load event and
                    // every later event carry the loaded ad's values.
                    this@InterstitialAdLoader.mediation = adInfo.mediation
                    this@InterstitialAdLoader.adUnit = adInfo.adUnit
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", ""))
                    isAdLoading = false
                    trackLoad(adType, mediation)
                    adListener?.onAdHidden(adInfo)
                }

                override fun onAdRevenue(adRevenue: com.fd.fdadbase.data.AdRevenue) {
                    AdSdk.mImpressionListener?.onAdRevenuePaid(adRevenue, mediation, adType)
                }

                // A show failure leaves isAdShowing as it was and reports the previously stored
                // adInfo.
                override fun onAdShowFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "") + adErrorInfo.msg)
                    trackShowFail(adType, mediation, adErrorInfo)
                    adListener?.onAdCollapsed(this@InterstitialAdLoader.adInfo)
                }

                override fun onAdShowed(adInfo: com.fd.fdadbase.data.AdInfo) {
                    // 获取广告显示时的 Activity
                    this@InterstitialAdLoader.adActivity = ActivityTracker.getInstance().getStartedActivity()
                    
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", ""))
                    isAdShowing = true
                    
                    // 监视启动前台的 Activity
                    // 优先使用 ActivityWatcher 获取的 Activity，如果没有则使用广告显示时的 Activity
                    val currentActivity = ActivityTracker.getInstance().getCurrentActivity()
                    // Prefers the tracker's current activity and falls back to the started
                    // activity captured above; if both are null, no watcher is registered.
                    val activityToWatch = currentActivity ?: adActivity
                    
                    if (activityToWatch != null) {
                        // The watcher schedules the ad check when the activity starts and stops it
                        // when the activity stops.
                        ActivityTracker.getInstance().watchActivity(
                            activityToWatch, 
                            object : ActivityListener {
                                override fun onStarted(activity: Activity) {
                                    // Activity started 时开始广告检查
                                    ActivityTracker.getInstance().scheduleAdCheck()
                                }
                                
                                override fun onStopped(activity: Activity) {
                                    // Activity stopped 时停止广告检查
                                    ActivityTracker.getInstance().stopAdCheck()
                                }
                            }
                        )
                    }
                    
                    trackShow(adType, mediation)
                    adListener?.onAdDisplayed(adInfo)
                }
            })
            xColorInterstitial.loadAd()
            // Recorded only after the load call, using whatever mediation is stored at that
            // moment: the default or the previous load's value.
            trackRequest(adType, mediation)
        }
    }

    /**
     * Does not check isReady first, and shows on the constructor's activity rather than on
     * adActivity.
     */
    override fun showAd() {
        Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", ""))
        xColorInterstitial.showAd(activity)
    }

}
