/*
 * Loads and shows rewarded ads through mediation adapters, on top of BaseAdLoader set up for the
 * REWARD format. Loading takes one of two paths. loadWithAdapter starts a rewarded load on an
 * adapter, resumes a continuation the caller supplies and cancels the caller's timeout job.
 * loadAdapterAd suspends by itself, initialises the adapter's SDK first and then loads. In both
 * paths an AtomicBoolean lets only the first outcome callback resume, with a Pair of adapter and
 * ad on success or two nulls on any failure. showAd then displays through the adapter field and
 * forwards show events to the listener.
 */
package app.ads.loader

import ad.base.AdSourceType
import ad.base.AdType
import app.ads.config.AdConfigManager
import android.app.Activity
import android.content.Context
import android.util.Log
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import app.ads.mediation.RewardedAdListener
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

class AdapterAdLoader(
    context: Context
) : BaseAdLoader<AdListener2>(context, AdFormat2.REWARD) {

    /**
     * Ignores adType and always answers with the config's appKey as the ad unit id.
     */
    override fun getAdUnitId(config: AdConfig2, adType: AdFormat2): String {
        return config.appKey
    }

    override fun onAdLoaded(ad: ReadyAd) {
        listener?.onAdLoaded(ad.getAdInfo())
    }

    override fun loadWithAdapter(
        adapter: BaseAdAdapter,
        adapterParam: AdUnitParams,
        timeoutJob: Job,
        continuation: CancellableContinuation<Pair<BaseAdAdapter?, ReadyAd?>>,
        isResumed: AtomicBoolean
    ) {
        // This listener serves loading only, so every show-time callback is left empty and just
        // load success or failure ends the wait.
        adapter.loadRewardedAd(context, adapterParam, object : RewardedAdListener {
            override fun onAdRevenue(value: AdRevenue) {
            }

            override fun onAdShown(ad: ReadyAd) {
            }

            override fun onAdClicked(ad: ReadyAd) {
            }

            override fun onAdClosed(ad: ReadyAd) {
            }

            override fun onAdShowFailed(error: AdErrorInfo) {
            }

            override fun onAdLoaded(ad: ReadyAd) {
                // Cancelling the timeout before the compareAndSet stops the timer from also trying
                // to finish the load once the SDK has answered. If both fire at almost the same
                // moment, the flag still lets exactly one of them resume.
                timeoutJob.cancel()
                if (isResumed.compareAndSet(false, true)) {
                    Log.d(tag, "      [${adapterParam.getAdUnitId()}] SDK 回调: 加载成功")
                    continuation.resume(Pair(adapter, ad))
                }
            }

            override fun onAdLoadFailed(error: AdErrorInfo) {
                timeoutJob.cancel()
                if (isResumed.compareAndSet(false, true)) {
                    Log.e(tag, "      [${adapterParam.getAdUnitId()}${error.getMsg()}")
                    // A failed load resumes with (null, null) rather than throwing, so callers
                    // check the pair instead of catching an exception.
                    continuation.resume(Pair(null, null))
                }
            }
            override fun onUserRewarded() {
            }

        })
    }

    override fun onAdError(error: AdErrorInfo) {
        listener?.onAdLoadFailed(error)
    }

    /**
     * When the adapter field is null, nothing is shown and no listener event fires.
     */
    fun showAd(activity: Activity) {
        adapter?.showRewardedAd(activity, object : RewardedAdListener {
            override fun onAdRevenue(value: AdRevenue) {
                listener?.onAdRevenue(value)
            }

            override fun onAdShown(ad: ReadyAd) {
                listener?.onAdShowed(ad.getAdInfo())
            }

            override fun onAdClicked(ad: ReadyAd) {
                listener?.onAdClicked(ad.getAdInfo())
            }

            override fun onAdClosed(ad: ReadyAd) {
                listener?.onAdClosed(ad.getAdInfo())
            }

            override fun onAdShowFailed(error: AdErrorInfo) {
                listener?.onAdShowFailed(error)
            }

            override fun onAdLoaded(ad: ReadyAd) {
                listener?.onAdLoaded(ad.getAdInfo())
            }

            override fun onAdLoadFailed(error: AdErrorInfo) {
                listener?.onAdLoadFailed(error)
            }

            override fun onUserRewarded() {
                // The reward reaches the listener only if it also implements RewardedListener; any
                // other listener never hears of the reward.
                val rewardedListener = listener as? RewardedListener

                rewardedListener?.onUserRewarded()
            }
        })
    }
    /**
     * No timeout job exists on this path, so the coroutine stays suspended until the SDK reports
     * init failure, load success or load failure. suspendCoroutine allows just one resume, which
     * is why every resume below is guarded.
     */
    override suspend fun loadAdapterAd(
        config: AdConfig2,
        adapterType: AdStatus,
        adUnitId: String
    ): Pair<BaseAdAdapter?, ReadyAd?> = suspendCoroutine { continuation ->
        // Only the first callback to arrive resumes the continuation
        val isResumed = AtomicBoolean(false)
        val testAppId = config.appId
        // With no adapter for this type, the call returns (null, null) at once and never touches
        // an SDK.
        val adapter = AdConfigManager.getAdapter(adapterType)

        if (adapter == null) {
            Log.e(tag, "${adapterType.adapterName.uppercase()}] 无法获取适配器")
            continuation.resume(Pair(null, null))
            return@suspendCoroutine
        }

        Log.d(
            tag,
            "${adapterType.adapterName.uppercase()}${testAppId.take(20)}..., adUnit=${adUnitId}"
        )

        // Only config.appId is passed as the app identity; the key slot is filled with a fixed
        // value.
        val appCredentials = object : AdAppCredentials {
            override fun getAppId(): String = testAppId
            override fun getAppKey(): String = ""
        }

        // The load is requested only inside onInitSuccess, so the SDK is always initialised before
        // loading. A failed init resumes with (null, null) and never asks for an ad.
        adapter.initSdk(context, appCredentials, object : AdInitListener {
            override fun onInitSuccess() {
                val testAdUnitId = adUnitId
                // These unit params report the given adUnitId and an eCPM of 0.0, and leave each
                // support check for a source type and format to config.supports.
                val testAdUnitParams = object : AdUnitParams {
                    override fun getAdUnitId(): String = testAdUnitId
                    override fun getEcpm(): Double = 0.0
                    override fun getAdNetworkName(): String = ""

                    override fun isSupported(type: AdSourceType, format: AdType): Boolean {
                        return config.supports(type, format)
                    }
                }

                adapter.loadRewardedAd(context, testAdUnitParams, object : RewardedAdListener {
                    override fun onAdRevenue(value: AdRevenue) {
                    }

                    override fun onAdShown(ad: ReadyAd) {
                    }

                    override fun onAdClicked(ad: ReadyAd) {
                    }

                    override fun onAdClosed(ad: ReadyAd) {
                    }

                    override fun onAdShowFailed(error: AdErrorInfo) {
                    }

                    override fun onAdLoaded(ad: ReadyAd) {
                        // If the SDK reports success after an earlier callback has already
                        // resumed, the flag is already true, so the result is dropped and no
                        // second resume happens.
                        if (isResumed.compareAndSet(false, true)) {
                            Log.d(
                                tag,
                                "${adapterType.adapterName.uppercase()}] SDK 回调: 加载成功"
                            )
                            continuation.resume(Pair(adapter, ad))
                        }
                    }

                    override fun onAdLoadFailed(error: AdErrorInfo) {
                        if (isResumed.compareAndSet(false, true)) {
                            Log.e(
                                tag,
                                "${adapterType.adapterName.uppercase()}${error.getMsg()}"
                            )
                            continuation.resume(Pair(null, null))
                        }
                    }
                    override fun onUserRewarded() {
                    }
                })
            }

            override fun onInitFailed(code: Int, message: String) {
                // Init failure shares the same flag as the load callbacks, so a late init error
                // cannot resume a continuation that a load result has already finished.
                if (isResumed.compareAndSet(false, true)) {
                    Log.e(tag, "${adapterType.adapterName.uppercase()}${message}")
                    continuation.resume(Pair(null, null))
                }
            }
        })
    }
}
