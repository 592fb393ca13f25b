package com.fd.fdad

import android.app.Activity
import android.util.Log
import app.ads.loader.AdapterAdLoader
import app.ads.loader.RewardedListener
import lifecycle.ActivityCallback
import lifecycle.ActivityWatcher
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
) : BannerAd2(activity, scene) {
    override var adActivity: Activity? = null
        private set
    private val TAG = StringArgsBridge.getStrings("", "")
    private var mediation: String = MediationType.defaultMediation()
    private val xColorReward = AdapterAdLoader(activity)

    init {
        adType = AdType2.REWARD
    }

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
            "${adType}-${adUnit}" + StringArgsBridge.getStrings("", "") + isLoading() +
                StringArgsBridge.getStrings("", "") + isReady()
        )
        if (!isAdLoading && !isReady()) {
            isAdLoading = true
            xColorReward.setListener(object : RewardedListener {
                override fun onAdClicked(adInfo: AdInfo) {
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.getStrings("", ""))
                    trackClick(adType, mediation)
                    adListener?.onAdLoaded(adInfo)
                }

                override fun onAdClosed(adInfo: AdInfo) {
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.getStrings("", ""))
                    isAdShowing = false
                    trackClose(adType, mediation)
                    adListener?.onAdClicked(adInfo)
                }

                override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                    Log.i(
                        TAG,
                        "${adType}-${adUnit}" + StringArgsBridge.getStrings("", "") + adErrorInfo.msg
                    )
                    isAdLoading = false
                    trackFail(adType, mediation, adErrorInfo)
                    adListener?.onAdFailed(adErrorInfo)
                }

                override fun onAdLoaded(adInfo: AdInfo) {
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    this@RewardAdLoader.mediation = adInfo.mediation
                    this@RewardAdLoader.adUnit = adInfo.adUnit
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.getStrings("", ""))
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
                        "${adType}-${adUnit}" + StringArgsBridge.getStrings("", "") + adErrorInfo.msg
                    )
                    trackShowFail(adType, mediation, adErrorInfo)
                    adListener?.onAdCollapsed(adInfo)
                }

                override fun onAdShowed(adInfo: AdInfo) {
                    adActivity = ActivityWatcher.INSTANCE.startedActivity
                    this@RewardAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.getStrings("", ""))
                    isAdShowing = true
                    val currentActivity =
                        ActivityWatcher.INSTANCE.currentActivity?:adActivity
                    currentActivity?.let {
                        ActivityWatcher.INSTANCE.watchActivity(it,object :ActivityCallback{
                            override fun onStarted(activity: Activity) {
                                ActivityWatcher.INSTANCE.scheduleAdCheck()
                            }

                            override fun onStopped(activity: Activity) {
                                ActivityWatcher.INSTANCE.stopAdCheck()
                            }
                        })
                    }
                    trackShow(adType, mediation)
                    adListener?.onAdDisplayed(adInfo)
                }

                override fun onUserRewarded() {
                    Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.getStrings("", ""))
                    adInfo.reward=(true)
                    trackReward(adType, mediation)
                }

            })
            xColorReward.loadAd()
            trackRequest(adType, mediation)
        }
    }

    override fun showAd() {
        // 显示广告
        Log.i(TAG, "${adType}-${adUnit}" + StringArgsBridge.getStrings("", ""))
        xColorReward.showAd(activity)
    }
}
