package com.fd.fdad

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import ad.base.AdType2
import ad.base.MediationType
import ad.base.NativeAd2
import ad.base.NativeAdViewBinder
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue
import app.util.strings.StringArgsBridge
import xcolor.AdListener2
import xcolor.XColorNative

class NativeAdLoader(
    activity: Activity, nativeAdViewBinder: NativeAdViewBinder, scene: String = ""
) : NativeAd2(activity, nativeAdViewBinder, scene) {
    override val activity: Activity = activity
    override var scene: String = scene

    private val TAG = StringArgsBridge.decode("", "")
    private var mediation = MediationType.PLACEHOLDER.value

    private val xColorNative = XColorNative(activity, nativeAdViewBinder)
    private var adContainer: ViewGroup? = null

    init {
        adType = AdType2.NATIVE
    }

    override fun isShowing(): Boolean {
        return isAdShowing
    }

    override fun isReady(): Boolean {
        return xColorNative.isAdReady
    }

    override fun destroy() {
        isAdLoading = false
        isAdShowing = false
        adContainer?.removeAllViews()
        adContainer?.visibility = View.GONE
        xColorNative.cancel()
    }

    override fun getAdActivity(): Activity? {
        return null
    }

    override fun loadAd() {
        Log.i(
            TAG,
            adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "") + isLoading() + StringArgsBridge.decode("", "") + isReady()
        )
        if (isAdLoading || isReady()) {
            return
        }
        isAdLoading = true
        xColorNative.setListener(object : AdListener2 {
            override fun onAdLoaded(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                mediation = adInfo.mediation
                adUnit = adInfo.adUnit
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "")
                )
                isAdLoading = false
                trackLoad(adType, mediation)
                adListener?.onAdLoaded(adInfo)
            }

            override fun onAdShowed(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "")
                )
                isAdShowing = true
                trackShow(adType, mediation)
                adListener?.onAdDisplayed(adInfo)
            }

            override fun onAdClosed(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "")
                )
                isAdShowing = false
                trackClose(adType, mediation)
                adListener?.onAdHidden(adInfo)
            }

            override fun onAdClicked(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "")
                )
                trackClick(adType, mediation)
                adListener?.onAdClicked(adInfo)
            }

            override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "") + adErrorInfo.msg
                )
                isAdLoading = false
                val info = AdErrorInfo()
                trackFail(adType, mediation, info)
                adListener?.onAdFailed(info)
            }

            override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "") + adErrorInfo.msg
                )
                val info = AdErrorInfo()
                trackShowFail(adType, mediation, info)
                adListener?.onAdDisplayFailed(this@NativeAdLoader.adInfo)
            }

            override fun onAdRevenue(adRevenue: AdRevenue) {
                AdSdk.mImpressionListener?.onAdRevenuePaid(adRevenue, mediation, adType)
            }
        })
        trackRequest(adType, mediation)
        xColorNative.loadAd()
    }

    // Native ads are shown through showAdView.
    override fun showAd() {

    }

    override fun showAdView(adContainer: ViewGroup) {
        Log.i(
            TAG,
            adType.toString() + "-" + adUnit + StringArgsBridge.decode("", "")
        )
        this.adContainer = adContainer
        xColorNative.showAd(activity, adContainer)
    }
}
