/*
 * Loads full-screen ads through a mediation adapter and passes load and show events to an optional
 * listener. loadAdapterAd turns the adapter's callback chain (SDK init, then ad load) into one
 * suspend result: the adapter and its ready ad, or two nulls on any failure. loadWithAdapter runs
 * the same load for an adapter passed in by the caller. It shares a timeout job and a resume flag
 * with that caller, so only the first outcome resumes the continuation. showAd later uses the
 * adapter property and forwards every show-phase event to the listener.
 */
package app.ads.loader

import ad.base.AdSourceType
import ad.base.AdType
import android.app.Activity
import android.content.Context
import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.FullScreenAdListener
import app.ads.mediation.ReadyAd
import app.ads.config.AdConfigManager

/**
 * 广告加载器 - 使用协程管理请求
 */
internal class SdkAdLoader(
    context: Context
) : BaseAdLoader<AdListener2>(context, AdFormat2.FULL_SCREEN) {

    /**
     * Ends in one of three ways: no adapter (an immediate null pair), SDK init failure (a null
     * pair) or the ad-load callback. A successful init only starts the load and does not resume.
     */
    override suspend fun loadAdapterAd(
        initParameter: AdConfig2,
        adapterType: AdStatus,
        adUnitId: String
    ): Pair<BaseAdAdapter?, ReadyAd?> {
        // suspendCoroutine is not cancellable, and no timeout is set in this method, so the caller
        // waits until the SDK calls back.
        return suspendCoroutine { cont ->
            // 确保协程只恢复一次
            val isResumed = AtomicBoolean(false)
            val appId = initParameter.appId
            val adapter = AdConfigManager.getAdapter(adapterType)
            // When no adapter exists for this type, resume at once with two nulls. The flag is not
            // needed here because no callback can follow.
            if (adapter == null) {
                Log.e(tag, "${adapterType.name.uppercase()}] 无法获取适配器")
                cont.resume(Pair(null, null))
                return@suspendCoroutine
            }

            // take(20) keeps at most the first 20 characters of the app id. For example, a
            // 30-character id is logged as its first 20 characters followed by "...".
            Log.d(
                tag,
                "${adapterType.name.uppercase()}${appId.take(20)}..., adUnit=$adUnitId"
            )
            adapter.initSdk(context, object : AdAppCredentials {
                override fun getAppId() = appId
                override fun getAppKey() = ""
            }, object : AdInitListener {
                override fun onInitSuccess() {
                    // The unit parameters report a fixed ecpm of 0.0 and hand isSupported to the
                    // config's supports check.
                    val v = object : AdUnitParams {
                        override fun getAdUnitId() = adUnitId
                        override fun getAdNetworkName() = ""
                        override fun getEcpm() = 0.0
                        override fun isSupported(
                            adSourceType: AdSourceType,
                            adType: AdType
                        ) =
                            initParameter.supports(adSourceType, adType)
                    }
                    adapter.loadFullScreenAd(
                        context,
                        v,
                        object : FullScreenAdListener {
                            override fun onAdLoaded(readyAd: ReadyAd) {
                                // compareAndSet lets only the first of load success, load failure
                                // or init failure resume. A second resume of the same continuation
                                // would throw IllegalStateException.
                                if (isResumed.compareAndSet(false, true)) {
                                    Log.d(tag, "${adapterType.name.uppercase()}] SDK 回调: 加载成功")
                                    cont.resume(Pair(adapter, readyAd))
                                }
                            }

                            override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                                if (isResumed.compareAndSet(false, true)) {
                                    Log.e(tag, "${adapterType.name.uppercase()}${adErrorInfo.msg}")
                                    cont.resume(Pair(null, null))
                                }
                            }

                            // Show-phase events are ignored while loading; showAd installs its own
                            // listener for them.
                            override fun onAdRevenue(adRevenue: AdRevenue) = Unit
                            override fun onAdShowFailed(adErrorInfo: AdErrorInfo) = Unit
                            override fun onAdShown(readyAd: ReadyAd) = Unit
                            override fun onAdClosed(readyAd: ReadyAd) = Unit
                            override fun onAdClicked(readyAd: ReadyAd) = Unit
                        })
                }

                override fun onInitFailed(errorCode: Int, errorMsg: String) {
                    if (isResumed.compareAndSet(false, true)) {
                        Log.e(tag, "${adapterType.name.uppercase()}${errorMsg}")
                        cont.resume(Pair(null, null))
                    }
                }
            })
        }
    }

    /**
     * Converts the ready ad to its ad info before notifying; nothing happens when the listener is
     * null.
     */
    override fun onAdLoaded(readyAd: ReadyAd) {
        listener?.onAdLoaded(readyAd.getAdInfo())
    }

    override fun onAdError(adErrorInfo: AdErrorInfo) {
        listener?.onAdLoadFailed(adErrorInfo)
    }

    /**
     * The ad unit id comes from the config alone; the format argument is not used.
     */
    override fun getAdUnitId(initParameter: AdConfig2, adFormatType: AdFormat2): String =
        initParameter.adUnitId

    /**
     * Unlike loadAdapterAd, this path cancels the shared timeout job on either callback and
     * resumes a cancellable continuation owned by the caller. The caller's isResumed flag decides
     * the result: whichever holder of that flag sets it first is the only one to resume.
     */
    override fun loadWithAdapter(
        adapter: BaseAdAdapter,
        adapterParam: AdUnitParams,
        timeoutJob: Job,
        continuation: CancellableContinuation<Pair<BaseAdAdapter?, ReadyAd?>>,
        isResumed: AtomicBoolean
    ) {
        adapter.loadFullScreenAd(
            context,
            adapterParam,
            object : FullScreenAdListener {
                override fun onAdLoaded(readyAd: ReadyAd) {
                    // The job is cancelled before the flag check, so the timer stops even when
                    // this result is discarded.
                    timeoutJob.cancel()
                    if (isResumed.compareAndSet(false, true)) {
                        Log.d(tag, "      [${adapterParam.getAdUnitId()}] SDK 回调: 加载成功")
                        continuation.resume(Pair(adapter, readyAd))
                    }
                }

                override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                    timeoutJob.cancel()
                    if (isResumed.compareAndSet(false, true)) {
                        Log.e(tag, "      [${adapterParam.getAdUnitId()}${adErrorInfo.msg}")
                        continuation.resume(Pair(null, null))
                    }
                }

                override fun onAdRevenue(adRevenue: AdRevenue) = Unit
                override fun onAdShowFailed(adErrorInfo: AdErrorInfo) = Unit
                override fun onAdShown(readyAd: ReadyAd) = Unit
                override fun onAdClosed(readyAd: ReadyAd) = Unit
                override fun onAdClicked(readyAd: ReadyAd) = Unit
            })
    }

    /**
     * Does nothing when no adapter is set. Otherwise every show callback, load events included,
     * goes to the listener, with ReadyAd converted to its ad info and onAdShown reported as
     * onAdShowed.
     */
    fun showAd(activity: Activity) {
        adapter?.showFullScreenAd(activity, object : FullScreenAdListener {
            override fun onAdLoaded(readyAd: ReadyAd) {
                listener?.onAdLoaded(readyAd.getAdInfo())
            }

            override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                listener?.onAdLoadFailed(adErrorInfo)
            }

            override fun onAdRevenue(adRevenue: AdRevenue) {
                listener?.onAdRevenue(adRevenue)
            }

            override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                listener?.onAdShowFailed(adErrorInfo)
            }

            override fun onAdShown(readyAd: ReadyAd) {
                listener?.onAdShowed(readyAd.getAdInfo())
            }

            override fun onAdClosed(readyAd: ReadyAd) {
                listener?.onAdClosed(readyAd.getAdInfo())
            }

            override fun onAdClicked(readyAd: ReadyAd) {
                listener?.onAdClicked(readyAd.getAdInfo())
            }
        })
    }
}
