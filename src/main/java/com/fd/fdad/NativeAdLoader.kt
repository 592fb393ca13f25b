/*
 * Wraps a native-ad loader from app.ads.loader behind the NativeAd2 contract. loadAd installs a
 * listener on the wrapped loader and starts a request; its callbacks copy the reported AdInfo into
 * this instance, update the isAdLoading and isAdShowing flags and record a tracking event.
 * showAdView keeps the container and asks the wrapped loader to render into it. destroy resets
 * both flags, empties and hides that container and cancels the wrapped loader.
 */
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
import app.ads.loader.AdListener2
import app.ads.loader.NativeAdLoader as XColorNative

class NativeAdLoader(
    activity: Activity, nativeAdViewBinder: NativeAdViewBinder, scene: String = ""
) : NativeAd2(activity, nativeAdViewBinder, scene) {
    override val activity: Activity = activity
    override var scene: String = scene

    private val TAG = StringArgsBridge.mergeEncoded("", "")
    /**
     * Starts as the placeholder value and is replaced on each successful load, so requests and
     * failures tracked before the first load report the placeholder.
     */
    private var mediation = MediationType.PLACEHOLDER.value

    /**
     * Created once per instance; isReady reports its readiness.
     */
    private val xColorNative = XColorNative(activity, nativeAdViewBinder)
    /**
     * Null until showAdView runs; held only so destroy can clear and hide it.
     */
    private var adContainer: ViewGroup? = null

    init {
        // Set in init so every log and track call carries the native type.
        adType = AdType2.NATIVE
    }

    override fun isShowing(): Boolean {
        return isAdShowing
    }

    override fun isReady(): Boolean {
        return xColorNative.isAdReady()
    }

    /**
     * Flags are reset so a later loadAd is not blocked by a stale isAdLoading; if nothing was
     * shown, the container is null and only cancel runs.
     */
    override fun destroy() {
        isAdLoading = false
        isAdShowing = false
        adContainer?.removeAllViews()
        adContainer?.visibility = View.GONE
        xColorNative.cancel()
    }

    /**
     * Always null here; the activity property holds the Activity.
     */
    override val adActivity: Activity?
        get() = null

    override fun loadAd() {
        Log.i(
            TAG,
            adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "") + isLoading() + StringArgsBridge.mergeEncoded("", "") + isReady()
        )
        // Skipped while a request is in flight or an ad is already held, so repeated calls make
        // one request and track nothing.
        if (isAdLoading || isReady()) {
            return
        }
        // Set before the listener and the load call, so a second loadAd before a callback returns
        // at the guard.
        isAdLoading = true
        xColorNative.setListener(object : AdListener2 {
            override fun onAdLoaded(adInfo: AdInfo) {
                // Stored so later callbacks, such as onAdShowFailed, can report this info.
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                mediation = adInfo.mediation
                adUnit = adInfo.adUnit
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "")
                )
                // Once cleared, the next loadAd is gated only by isReady.
                isAdLoading = false
                trackLoad(adType, mediation)
                adListener?.onAdHidden(adInfo)
            }

            override fun onAdShowed(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "")
                )
                isAdShowing = true
                trackShow(adType, mediation)
                adListener?.onAdDisplayed(adInfo)
            }

            override fun onAdClosed(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "")
                )
                isAdShowing = false
                trackClose(adType, mediation)
                adListener?.onAdClicked(adInfo)
            }

            override fun onAdClicked(adInfo: AdInfo) {
                this@NativeAdLoader.adInfo.copyFrom(adInfo)
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "")
                )
                trackClick(adType, mediation)
                adListener?.onAdLoaded(adInfo)
            }

            override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "") + adErrorInfo.msg
                )
                // Clearing here lets a following loadAd retry.
                isAdLoading = false
                trackFail(adType, mediation, adErrorInfo)
                adListener?.onAdFailed(adErrorInfo)
            }

            override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                Log.i(
                    TAG,
                    adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "") + adErrorInfo.msg
                )
                trackShowFail(adType, mediation, adErrorInfo)
                // Error callbacks carry no AdInfo, so the stored one is passed.
                adListener?.onAdCollapsed(this@NativeAdLoader.adInfo)
            }

            override fun onAdRevenue(adRevenue: AdRevenue) {
                // Revenue goes to the SDK-wide impression listener with the current mediation and
                // type.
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
            adType.toString() + "-" + adUnit + StringArgsBridge.mergeEncoded("", "")
        )
        // Kept so destroy can remove the rendered views.
        this.adContainer = adContainer
        xColorNative.showAd(activity, adContainer)
    }
}
