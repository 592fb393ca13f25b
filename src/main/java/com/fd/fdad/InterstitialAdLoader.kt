package com.fd.fdad

import app.util.strings.StringArgsBridge
import android.app.Activity
import android.util.Log

import adbase.AdType
import ad.base.InterstitialAd2
import ad.base.MediationType

import loader.AdListener2
import app.ads.loader.SdkAdLoader

import lifecycle.ActivityLifecycleCallback
import lifecycle.ActivityWatcher

class InterstitialAdLoader(
    override val activity: Activity,
    override var scene: String = ""
) : InterstitialAd2(activity, scene) {
    override var adActivity: Activity? = null
        private set
    private val TAG = StringArgsBridge.decode("", "")
    private var mediation: String = MediationType.defaultMediation()
    private val xColorInterstitial = SdkAdLoader(activity)
    init {
        adType = AdType.INTERSTITIAL
    }


    override fun destroy() {
        isAdLoading = false
        isAdShowing = false
        xColorInterstitial.cancel()
    }

    override fun isReady(): Boolean {
        return xColorInterstitial.isAdReady
    }

    override fun isShowing(): Boolean {
        return isAdShowing
    }

    override fun loadAd() {
        Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "") + isLoading() + StringArgsBridge.decode("", "") + isReady())
        if (!isAdLoading && !isReady()) {
            isAdLoading = true
            xColorInterstitial.setListener(object : AdListener2 {
                override fun onAdClicked(adInfo: com.fd.fdadbase.data.AdInfo) {
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", ""))
                    trackClick(adType, mediation)
                    adListener?.onAdClicked(adInfo)
                }

                override fun onAdClosed(adInfo: com.fd.fdadbase.data.AdInfo) {
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", ""))
                    isAdShowing = false
                    trackClose(adType, mediation)
                    adListener?.onAdClosed(adInfo)
                }

                override fun onAdLoadFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "") + adErrorInfo.msg)
                    isAdLoading = false
                    trackFail(adType, mediation, adErrorInfo)
                    adListener?.onAdLoadFailed(adErrorInfo)
                }

                override fun onAdLoaded(adInfo: com.fd.fdadbase.data.AdInfo) {
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    this@InterstitialAdLoader.mediation = adInfo.mediation
                    this@InterstitialAdLoader.adUnit = adInfo.adUnit
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", ""))
                    isAdLoading = false
                    trackLoad(adType, mediation)
                    adListener?.onAdLoaded(adInfo)
                }

                override fun onAdRevenue(adRevenue: com.fd.fdadbase.data.AdRevenue) {
                    AdSdk.mImpressionListener?.onAdRevenuePaid(adRevenue, mediation, adType)
                }

                override fun onAdShowFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "") + adErrorInfo.msg)
                    trackShowFail(adType, mediation, adErrorInfo)
                    adListener?.onAdShowFailed(this@InterstitialAdLoader.adInfo)
                }

                override fun onAdShowed(adInfo: com.fd.fdadbase.data.AdInfo) {
                    // 获取广告显示时的 Activity
                    this@InterstitialAdLoader.adActivity = ActivityWatcher.getInstance().getStartedActivity()
                    
                    this@InterstitialAdLoader.adInfo.copyFrom(adInfo)
                    Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", ""))
                    isAdShowing = true
                    
                    // 监视启动前台的 Activity
                    // 优先使用 ActivityWatcher 获取的 Activity，如果没有则使用广告显示时的 Activity
                    val currentActivity = ActivityWatcher.getInstance().getCurrentActivity()
                    val activityToWatch = currentActivity ?: adActivity
                    
                    if (activityToWatch != null) {
                        ActivityWatcher.getInstance().watchActivity(
                            activityToWatch, 
                            object : ActivityLifecycleCallback {
                                override fun onStarted(activity: Activity) {
                                    // Activity started 时开始广告检查
                                    ActivityWatcher.getInstance().scheduleAdCheck()
                                }
                                
                                override fun onStopped(activity: Activity) {
                                    // Activity stopped 时停止广告检查
                                    ActivityWatcher.getInstance().stopAdCheck()
                                }
                            }
                        )
                    }
                    
                    trackShow(adType, mediation)
                    adListener?.onAdShowed(adInfo)
                }
            })
            xColorInterstitial.loadAd()
            trackRequest(adType, mediation)
        }
    }

    override fun showAd() {
        Log.i(TAG, adType.toString() + "-" + adUnit + StringArgsBridge.decode("", ""))
        xColorInterstitial.showAd(activity)
    }

}
