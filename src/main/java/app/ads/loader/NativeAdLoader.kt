/*
 * Loads a native ad through a mediation adapter's banner API and hands the result to a suspended
 * caller as a Pair of adapter and ready ad, or a Pair of nulls on failure. The native view binder
 * is passed to the adapter through the banner params' getBannerSize. There are two load paths.
 * loadWithAdapter uses the caller's timeout job and resume flag, while loadAdapterAd looks up an
 * adapter, initializes its SDK with the config's app id, and then loads. In both paths an
 * AtomicBoolean compareAndSet lets just one callback resume the continuation. showAd later renders
 * the adapter held by the base loader and forwards its events to the listener.
 */
package app.ads.loader

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import ad.base.AdType
import ad.base.NativeAdViewBinder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.ads.config.AdConfigManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

/**
 * 原生广告加载器
 */
class NativeAdLoader(
    context: Context,
    private val viewBinder: NativeAdViewBinder
) : BaseAdLoader<AdListener2>(context, AdFormat2.NATIVE) {

    /**
     * The unit id returned to the base loader is the config's mediationName.
     */
    override fun getAdUnitId(initParameter: AdConfig2, adFormatType: AdFormat2): String {
        return initParameter.mediationName
    }

    /**
     * The flag isResumed comes from the caller, so any other path that sets it first, such as a
     * timeout, makes these callbacks skip resuming.
     */
    override fun loadWithAdapter(
        adapter: BaseAdAdapter,
        adapterParam: AdUnitParams,
        timeoutJob: Job,
        continuation: CancellableContinuation<Pair<BaseAdAdapter?, ReadyAd?>>,
        isResumed: AtomicBoolean
    ) {
        // Wraps the given unit params so that each query except the size delegates to them, while
        // the size slot carries this loader's view binder.
        val bannerParams = object : app.ads.mediation.BannerAdParams {
            override fun isSupported(adSourceType: ad.base.AdSourceType, adType: AdType): Boolean {
                return adapterParam.isSupported(adSourceType, adType)
            }

            override fun getAdUnitId(): String = adapterParam.getAdUnitId()
            override fun getAdNetworkName(): String = adapterParam.getAdNetworkName()
            override fun getBannerSize(): NativeAdViewBinder = this@NativeAdLoader.viewBinder
            override fun getEcpm(): Double = adapterParam.getEcpm()
        }

        // During loading, only the loaded and load-failed callbacks act. The click, revenue, show
        // and close callbacks are ignored here because showAd installs its own listener.
        adapter.loadBannerAd(context, bannerParams, object : app.ads.mediation.BannerAdListener2 {
            override fun onAdClicked(ad: ReadyAd) {}
            override fun onAdLoadFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                // The timeout job is cancelled before the flag check, so a timeout does not also
                // fire after the SDK has answered.
                timeoutJob.cancel()
                if (isResumed.compareAndSet(false, true)) {
                    android.util.Log.e(tag, "      [${adapterParam.getAdUnitId()}${adErrorInfo.msg}")
                    continuation.resume(Pair<BaseAdAdapter?, ReadyAd?>(null, null))
                }
            }
            override fun onAdRevenue(adRevenue: com.fd.fdadbase.data.AdRevenue) {}
            override fun onAdShowFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {}
            override fun onAdClosed(ad: ReadyAd) {}
            override fun onAdShown(ad: ReadyAd) {}
            override fun onAdLoaded(ad: ReadyAd) {
                // On success the Pair carries the adapter as well as the ad, so the caller can
                // keep the adapter for a later showAd.
                timeoutJob.cancel()
                if (isResumed.compareAndSet(false, true)) {
                    android.util.Log.d(tag, "      [${adapterParam.getAdUnitId()}] SDK 回调: 加载成功")
                    continuation.resume(Pair<BaseAdAdapter?, ReadyAd?>(adapter, ad))
                }
            }
        })
    }

    /**
     * Call this after a successful load. If the base loader holds no adapter, the safe call makes
     * it do nothing. Each SDK event maps to one listener call: the ad events pass getAdInfo(), and
     * the failure and revenue events pass their objects through unchanged.
     */
    fun showAd(activity: Activity, adContainer: ViewGroup) {
        adapter?.showBannerAd(activity, adContainer, object : app.ads.mediation.BannerAdListener2 {
            override fun onAdClicked(ad: ReadyAd) {
                listener?.onAdClicked(ad.getAdInfo())
            }

            override fun onAdLoadFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                listener?.onAdLoadFailed(adErrorInfo)
            }

            override fun onAdRevenue(adRevenue: com.fd.fdadbase.data.AdRevenue) {
                listener?.onAdRevenue(adRevenue)
            }

            override fun onAdShowFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                listener?.onAdShowFailed(adErrorInfo)
            }

            override fun onAdClosed(ad: ReadyAd) {
                listener?.onAdClosed(ad.getAdInfo())
            }

            override fun onAdShown(ad: ReadyAd) {
                // The adapter's onAdShown is reported to the listener as onAdShowed.
                listener?.onAdShowed(ad.getAdInfo())
            }

            override fun onAdLoaded(ad: ReadyAd) {
                listener?.onAdLoaded(ad.getAdInfo())
            }
        })
    }

    /**
     * Forwards base-loader callbacks to the listener, passing the ad info rather than the ReadyAd.
     */
    override fun onAdLoaded(ad: ReadyAd) {
        listener?.onAdLoaded(ad.getAdInfo())
    }

    override fun onAdError(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
        listener?.onAdLoadFailed(adErrorInfo)
    }

    // ========== 适配器独立加载实现 ==========

    override suspend fun loadAdapterAd(
        config: AdConfig2,
        adapterType: AdStatus,
        adUnitId: String
    ): Pair<BaseAdAdapter?, ReadyAd?> = suspendCoroutine { continuation ->
        val isResumed = AtomicBoolean(false)

        // This path has no timeout job. The plain suspendCoroutine waits until init or load calls
        // back, and isResumed makes the first resuming callback the only one that counts.
        val sdkAppId = config.appId
        val adapter = AdConfigManager.getAdapter(adapterType)

        // A missing adapter resumes at once with nulls, and return@suspendCoroutine leaves the
        // block before any SDK call.
        if (adapter == null) {
            android.util.Log.e(tag, "${adapterType.adapterName.uppercase()}] 无法获取适配器")
            continuation.resume(Pair<BaseAdAdapter?, ReadyAd?>(null, null))
            return@suspendCoroutine
        }

        // The app id is cut to its first 20 characters in the log.
        android.util.Log.d(tag, "${adapterType.adapterName.uppercase()}${sdkAppId.take(20)}..., adUnit=$adUnitId")

        // 初始化 SDK
        val credentials = object : app.ads.mediation.AdAppCredentials {
            override fun getAppId(): String = sdkAppId
            override fun getAppKey(): String = ""
        }

        // Loading starts only inside onInitSuccess, so init must finish before loadBannerAd is
        // called. An init failure resumes with nulls.
        adapter.initSdk(context, credentials, object : app.ads.mediation.AdInitListener {
            override fun onInitFailed(code: Int, msg: String) {
                if (isResumed.compareAndSet(false, true)) {
                    android.util.Log.e(tag, "${adapterType.adapterName.uppercase()}$msg")
                    continuation.resume(Pair(null, null))
                }
            }

            override fun onInitSuccess() {
                // 加载广告
                val bannerParams = object : app.ads.mediation.BannerAdParams {
                    override fun isSupported(adSourceType: ad.base.AdSourceType, adType: AdType): Boolean {
                        return config.supports(adSourceType, adType)
                    }

                    override fun getAdUnitId(): String = adUnitId
                    override fun getAdNetworkName(): String = ""
                    override fun getBannerSize(): NativeAdViewBinder = viewBinder
                    override fun getEcpm(): Double = 0.0
                }

                adapter.loadBannerAd(context, bannerParams, object : app.ads.mediation.BannerAdListener2 {
                    override fun onAdClicked(ad: ReadyAd) {}

                    // Unlike loadWithAdapter, there is no timeout job to cancel here.
                    override fun onAdLoadFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {
                        if (isResumed.compareAndSet(false, true)) {
                            android.util.Log.e(tag, "${adapterType.adapterName.uppercase()}${adErrorInfo.msg}")
                            continuation.resume(Pair(null, null))
                        }
                    }

                    override fun onAdRevenue(adRevenue: com.fd.fdadbase.data.AdRevenue) {}
                    override fun onAdShowFailed(adErrorInfo: com.fd.fdadbase.data.AdErrorInfo) {}
                    override fun onAdClosed(ad: ReadyAd) {}
                    override fun onAdShown(ad: ReadyAd) {}

                    override fun onAdLoaded(ad: ReadyAd) {
                        if (isResumed.compareAndSet(false, true)) {
                            android.util.Log.d(tag, "${adapterType.adapterName.uppercase()}] SDK 回调: 加载成功")
                            // The adapter that was looked up is returned with the ad, which
                            // mirrors the success Pair of loadWithAdapter.
                            continuation.resume(Pair(adapter, ad))
                        }
                    }
                })
            }
        })
    }
}
