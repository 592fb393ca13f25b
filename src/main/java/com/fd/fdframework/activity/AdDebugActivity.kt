/*
 * Provides a debug screen for triggering ad loads by type, with one button and one id field for
 * each of six ad kinds. onCreate looks up four container views and wires each button to a
 * companion handler. The handler reads its text field, substitutes an id from AdIdResolver when
 * the field is blank, and calls the activity's matching load method. Each load method ignores
 * empty ids and returns early while its per-type loading flag is set. The interstitial, video,
 * splash and native paths build an ad object through AdSdkManager, attach a logging listener,
 * start loading and raise the flag, which the listener's onAdFailed and onAdHidden callbacks lower
 * again.
 */
package com.fd.fdframework.activity

import adid.AdIdResolver
import ad.base.InterstitialAdListener2
import ad.base.NativeAdListener
import ad.base.NativeAdViewBinder
import ad.base.RewardedAdListener
import ads.sdk.AdSdkManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdframework.R
import config.AdConfig
import logging.EventLogger as LogHelper
import strings.StringLookup
import util.StringUtils

class AdDebugActivity : AppCompatActivity(R.layout.activity_ad_debug) {
    companion object {
        @JvmField
        val tag = StringLookup.decode("", "")

        // Each handler falls back to the configured id when the input field is blank
        private fun onInterstitialButtonClick(activity: AdDebugActivity, view: View) {
            // The field is read at click time, so an id typed after the screen opened is used.
            var adId = activity.findViewById<EditText>(R.id.et_interstitial_id).text.toString()
            if (StringUtils.isBlank(adId)) {
                // The fallback combines the app id with the interstitial id from AdConfig.
                // loadInterstitialAd still drops the request if this result is empty.
                adId = AdIdResolver.resolve(AdConfig.appId, AdConfig.interstitialId)
            }
            activity.loadInterstitialAd(adId)
        }

        private fun onVideoButtonClick(activity: AdDebugActivity, view: View) {
            // Same pattern as the interstitial handler, using the video field and
            // AdConfig.videoId.
            var adId = activity.findViewById<EditText>(R.id.et_video_id).text.toString()
            if (StringUtils.isBlank(adId)) {
                adId = AdIdResolver.resolve(AdConfig.appId, AdConfig.videoId)
            }
            activity.loadVideoAd(adId)
        }

        private fun onFeedButtonClick(activity: AdDebugActivity, view: View) {
            // Same pattern, using the feed field and AdConfig.feedId.
            var adId = activity.findViewById<EditText>(R.id.et_feed_id).text.toString()
            if (StringUtils.isBlank(adId)) {
                adId = AdIdResolver.resolve(AdConfig.appId, AdConfig.feedId)
            }
            activity.loadFeedAd(adId)
        }

        private fun onBannerButtonClick(activity: AdDebugActivity, view: View) {
            // Same pattern, using the banner field and AdConfig.bannerId.
            var adId = activity.findViewById<EditText>(R.id.et_banner_id).text.toString()
            if (StringUtils.isBlank(adId)) {
                adId = AdIdResolver.resolve(AdConfig.appId, AdConfig.bannerId)
            }
            activity.loadBannerAd(adId)
        }

        private fun onSplashButtonClick(activity: AdDebugActivity, view: View) {
            // Same pattern, using the splash field and AdConfig.splashId.
            var adId = activity.findViewById<EditText>(R.id.et_splash_id).text.toString()
            if (StringUtils.isBlank(adId)) {
                adId = AdIdResolver.resolve(AdConfig.appId, AdConfig.splashId)
            }
            activity.loadSplashAd(adId)
        }

        private fun onNativeButtonClick(activity: AdDebugActivity, view: View) {
            // Same pattern, using the native field and AdConfig.nativeId.
            var adId = activity.findViewById<EditText>(R.id.et_native_id).text.toString()
            if (StringUtils.isBlank(adId)) {
                adId = AdIdResolver.resolve(AdConfig.appId, AdConfig.nativeId)
            }
            activity.loadNativeAd(adId)
        }
    }

    /**
     * These are nullable because they can only be looked up once onCreate has run and the layout
     * exists.
     */
    private var feedAdContainer: ViewGroup? = null
    private var bannerAdContainer: ViewGroup? = null
    private var splashAdContainer: ViewGroup? = null
    private var nativeAdContainer: ViewGroup? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout id passed to the AppCompatActivity constructor is inflated during
        // super.onCreate, so the findViewById calls below must come after it.
        super.onCreate(savedInstanceState)

        feedAdContainer = findViewById(R.id.feed_ad_container)
        bannerAdContainer = findViewById(R.id.banner_ad_container)
        splashAdContainer = findViewById(R.id.splash_ad_container)
        nativeAdContainer = findViewById(R.id.native_ad_container)

        // The handlers live in the companion object, so each lambda passes this activity and the
        // clicked view explicitly.
        findViewById<Button>(R.id.btn_interstitial_debug).setOnClickListener { onInterstitialButtonClick(this, it) }
        findViewById<Button>(R.id.btn_video_debug).setOnClickListener { onVideoButtonClick(this, it) }
        findViewById<Button>(R.id.btn_feed_debug).setOnClickListener { onFeedButtonClick(this, it) }
        findViewById<Button>(R.id.btn_banner_debug).setOnClickListener { onBannerButtonClick(this, it) }
        findViewById<Button>(R.id.btn_splash_debug).setOnClickListener { onSplashButtonClick(this, it) }
        findViewById<Button>(R.id.btn_native_debug).setOnClickListener { onNativeButtonClick(this, it) }
    }


    /**
     * There is one guard flag per ad type. While a flag is true, the matching load method returns
     * at once, so repeated taps do not start a second request of that type.
     */
    private var splashLoading = false
    private var videoLoading = false
    private var feedLoading = false
    private var bannerLoading = false
    private var interstitialLoading = false
    private var nativeLoading = false


    // 加载插屏广告
    private fun loadInterstitialAd(position: String) {
        // An empty id returns before the flag is touched, so a later tap with a valid id still
        // proceeds.
        if (TextUtils.isEmpty(position))
            return

        if (interstitialLoading)
            return

        // The listener is assigned before loadAd below, so callbacks raised while loading reach
        // it.
        val interstitialAd = AdSdkManager.loadSplashAd(this, "")
        interstitialAd.adListener = (object : NativeAdListener() {
            override fun onAdLoaded(adInfo: AdInfo) {
                // Every log line starts with the position, so each entry can be traced to the id
                // that produced it.
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdDisplayed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdFailed(adErrorInfo: AdErrorInfo) {
                LogHelper.d(position + StringLookup.decode("", "") + adErrorInfo.msg, StringLookup.decode("", ""))
                // Clearing the flag on failure lets the next tap retry this ad type.
                interstitialLoading = false
            }

            override fun onAdClicked(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdHidden(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
                // The flag is cleared before showAd is called on the ad object captured by this
                // closure.
                interstitialLoading = false
                interstitialAd.showAd()
            }

            override fun onAdCollapsed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }
        })
        interstitialAd.loadAd()
        // The flag is raised only after loadAd has been called, and only on this path past both
        // guards.
        interstitialLoading = true
    }

    // 加载激励视频
    private fun loadVideoAd(position: String) {
        // Same empty-id and busy guards as the interstitial path, but keyed on videoLoading.
        if (TextUtils.isEmpty(position))
            return

        if (videoLoading)
            return

        val rewardedAd = AdSdkManager.loadInterstitialAd(this, "")
        rewardedAd.adListener = (object : NativeAdListener() {
            override fun onAdLoaded(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdDisplayed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdFailed(adErrorInfo: AdErrorInfo) {
                LogHelper.d(position + StringLookup.decode("", "") + adErrorInfo.msg, StringLookup.decode("", ""))
                // Failure releases videoLoading so the video button works again.
                videoLoading = false
            }

            override fun onAdClicked(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdHidden(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
                // As on the interstitial path, the flag is cleared and then showAd runs on the
                // captured ad.
                videoLoading = false
                rewardedAd.showAd()
            }

            override fun onAdCollapsed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }
        })
        rewardedAd.loadAd()
        // videoLoading stays true until onAdFailed or onAdHidden fires.
        videoLoading = true
    }

    // 加载自渲染广告
    private fun loadFeedAd(position: String) {
        // Applies the same empty-id guard as the other load methods.
        if (TextUtils.isEmpty(position))
            return

        if (feedLoading)
            return

        // Nothing in this class resets feedLoading, so once it is set, every later tap on the feed
        // button returns at the guard above.
        feedLoading = true
    }

    // 加载横幅广告
    private fun loadBannerAd(position: String) {
        if (TextUtils.isEmpty(position))
            return

        if (bannerLoading)
            return

        // Likewise, bannerLoading is never cleared here, so only the first valid banner tap gets
        // past the guard.
        bannerLoading = true
    }

    // 加载开屏广告
    private fun loadSplashAd(position: String) {
        if (TextUtils.isEmpty(position))
            return

        if (splashLoading)
            return

        // The ad object is built with this activity as context and captured by the listener below
        // for the showAd call.
        val splashAd = AdSdkManager.loadRewardAd(this, "")
        splashAd.adListener = (object : InterstitialAdListener2() {
            override fun onAdLoaded(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdDisplayed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdFailed(adErrorInfo: AdErrorInfo) {
                LogHelper.d(position + StringLookup.decode("", "") + adErrorInfo.msg, StringLookup.decode("", ""))
                // Failure releases splashLoading so another attempt can start.
                splashLoading = false
            }

            override fun onAdClicked(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdHidden(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
                // Here showAd runs before the flag is cleared, the reverse of the interstitial and
                // video order.
                splashAd.showAd()
                splashLoading = false
            }

            override fun onAdCollapsed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }
        })
        splashAd.loadAd()
        // The flag is set after loadAd, as on the other listener-driven paths.
        splashLoading = true
    }

    // 加载原生广告
    private fun loadNativeAd(position: String) {
        if (TextUtils.isEmpty(position))
            return

        if (nativeLoading)
            return

        // A default NativeAdViewBinder is built and handed to loadNativeAd together with the
        // activity.
        val nativeAdViewBinder = NativeAdViewBinder()
        val nativeAd = AdSdkManager.loadNativeAd(this, nativeAdViewBinder, "")
        nativeAd.adListener = (object : RewardedAdListener() {
            override fun onAdLoaded(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdDisplayed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdFailed(adErrorInfo: AdErrorInfo) {
                LogHelper.d(position + StringLookup.decode("", "") + adErrorInfo.msg, StringLookup.decode("", ""))
                // Failure releases nativeLoading so the native button can retry.
                nativeLoading = false
            }

            override fun onAdClicked(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }

            override fun onAdHidden(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
                // The captured nativeAd is shown, then the flag is dropped.
                nativeAd.showAd()
                nativeLoading = false
            }

            override fun onAdCollapsed(adInfo: AdInfo) {
                LogHelper.d(position + StringLookup.decode("", ""), StringLookup.decode("", ""))
            }
        })
        nativeAd.loadAd()

        // Setting nativeLoading here blocks further native taps until onAdFailed or onAdHidden
        // clears it.
        nativeLoading = true
    }
}
