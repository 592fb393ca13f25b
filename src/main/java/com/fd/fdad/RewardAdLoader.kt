/*
 * Wraps an AdapterAdLoader as a rewarded ad behind the BannerAd2 interface, keeping loading and
 * showing flags and a shared adInfo in step with the adapter's callbacks. loadAd installs a fresh
 * RewardedListener and starts one request only when none is pending and none is ready. Each
 * callback then updates adInfo, the flags and the mediation name, records tracking and notifies
 * adListener. showAd is meant to follow a successful load, and destroy resets both flags and
 * cancels the adapter.
 */
package com.fd.fdad

import android.app.Activity
import android.util.Log
import app.ads.loader.AdapterAdLoader
import app.ads.loader.RewardedListener
import app.lifecycle.ActivityListener
import app.lifecycle.ActivityTracker
import app.util.strings.StringArgsBridge
import ad.base.AdType2
import ad.base.BannerAd2
import ad.base.MediationType
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue

class RewardAdLoader(
    override val activity: Activity,
    override var scene: String = "",
) : BannerAd2(activity, "", scene) {
    /**
     * Set only from onAdShowed, to the activity the tracker reports as started when the ad
     * appears; it is the fallback when no current activity is known.
     */
    override var adActivity: Activity? = null
        private set
    private val TAG = StringArgsBridge.mergeEncoded("", "")
    /**
     * Starts as the default mediation and is replaced by the value from each loaded ad, so
     * tracking after a load reports the mediation that actually filled.
     */
    private var mediation: String = MediationType.defaultMediation()
    private val xColorReward = AdapterAdLoader(activity)

    init {
        adType = AdType2.REWARD
    }

    /**
     * Clears both flags so a later loadAd is not blocked by a stale loading state.
     */
    override fun destroy() {
        isAdLoading = false
        isAdShowing = false
        xColorReward.cancel()
    }

    override fun isReady(): Boolean = xColorReward.isAdReady()
    override fun isShowing(): Boolean = isAdShowing

    override fun loadAd() {
        Log.i(
            TAG,
            "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", "") + isLoading() +
                StringArgsBridge.mergeEncoded("", "") + isReady()
        )
        // Prevents duplicate requests: a load is skipped while one is pending or while an ad is
        // already ready to show.
        if (!isAdLoading && !isReady()) {
            isAdLoading = true
            // A new listener replaces any earlier one on every accepted load, so callbacks always
            // refer to this loader's latest request.
            xColorReward.setListener(object : RewardedListener {
                override fun onAdClicked(adInfo: AdInfo) {
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", ""))
                    trackClick(adType, mediation)
                    adListener?.onAdLoaded(adInfo)
                }

                override fun onAdClosed(adInfo: AdInfo) {
                    // Keeps a reward granted earlier: if onUserRewarded set isReward to true but
                    // the close callback carries false, rewarded is true || false = true, and it
                    // is restored after copyFrom overwrites the flag.
                    val rewarded = this@RewardAdLoader.adInfo.isReward || adInfo.isReward
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    this@RewardAdLoader.adInfo.isReward = rewarded
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", ""))
                    isAdShowing = false
                    trackClose(adType, mediation)
                    adListener?.onAdClicked(this@RewardAdLoader.adInfo)
                }

                override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                    Log.i(
                        TAG,
                        "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", "") + adErrorInfo.msg
                    )
                    isAdLoading = false
                    trackFail(adType, mediation, adErrorInfo)
                    adListener?.onAdFailed(adErrorInfo)
                }

                override fun onAdLoaded(adInfo: AdInfo) {
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    // Mediation and adUnit are taken from the loaded ad so that later logs and
                    // track calls use them.
                    this@RewardAdLoader.mediation = adInfo.mediation
                    this@RewardAdLoader.adUnit = adInfo.adUnit
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", ""))
                    isAdLoading = false
                    trackLoad(adType, mediation)
                    adListener?.onAdHidden(adInfo)
                }

                override fun onAdRevenue(adRevenue: AdRevenue) {
                    AdSdk.mImpressionListener?.onAdRevenuePaid(adRevenue, mediation, adType)
                }

                override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                    Log.i(
                        TAG,
                        "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", "") + adErrorInfo.msg
                    )
                    trackShowFail(adType, mediation, adErrorInfo)
                    adListener?.onAdCollapsed(adInfo)
                }

                override fun onAdShowed(adInfo: AdInfo) {
                    // Captured before the current-activity lookup so it can serve as the fallback
                    // when getCurrentActivity returns null.
                    adActivity = ActivityTracker.getInstance().getStartedActivity()
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", ""))
                    isAdShowing = true
                    val currentActivity =
                        ActivityTracker.getInstance().getCurrentActivity()?:adActivity
                    currentActivity?.let {
                        // While the ad is up, the watched activity starting schedules the
                        // tracker's ad check and stopping ends it.
                        ActivityTracker.getInstance().watchActivity(it,object :ActivityListener{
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

                override fun onUserRewarded() {
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", ""))
                    // Only sets the flag; onAdClosed later merges it into adInfo.
                    adInfo.isReward = true
                    trackReward(adType, mediation)
                }

            })
            xColorReward.loadAd()
            // The request is tracked after the adapter load has been started.
            trackRequest(adType, mediation)
        }
    }

    override fun showAd() {
        // 显示广告
        Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.mergeEncoded("", ""))
        // Shows on the constructor's activity, not adActivity, and does not check isReady first.
        xColorReward.showAd(activity)
    }
}
