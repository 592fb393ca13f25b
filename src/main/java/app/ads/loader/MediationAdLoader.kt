/*
 * Loads an interstitial ad through a mediation adapter, shows it, and passes the SDK's callbacks
 * on to the loader's listener. loadAdapterAd looks up the adapter for the given status,
 * initializes its SDK with the config's appId, and requests an interstitial only after init
 * succeeds. The suspended caller receives (adapter, ad) on success or (null, null) on any failure.
 * loadWithAdapter skips init and loads straight into a caller-owned continuation, sharing a
 * timeout job and a resume flag with that caller. showAd relies on the adapter property inherited
 * from BaseAdLoader, so it does nothing until that property is set.
 */
package app.ads.loader

import ad.base.AdSourceType
import ad.base.AdType
import android.app.Activity
import android.content.Context
import android.util.Log
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdInitListener
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.InterstitialAdListener2
import app.ads.mediation.ReadyAd
import app.ads.config.AdConfigManager
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

/**
 * 聚合广告加载器（Mediation）
 * 负责加载和显示聚合广告
 */
class MediationAdLoader(context: Context) : 
    BaseAdLoader<AdListener2>(context, AdFormat2.INTERSTITIAL) {
    
    /**
     * 获取广告ID
     * MEDIATION广告使用sdkVersion作为标识
     */
    override fun getAdUnitId(initParameter: AdConfig2, adFormatType: AdFormat2): String {
        // The unit id for this format is the config's sdkVersion rather than a separate unit
        // field, and loadAdapterAd receives it as adUnitId.
        return initParameter.sdkVersion
    }
    
    
    override suspend fun loadAdapterAd(
        initParameter: AdConfig2,
        adapterType: AdStatus,
        adUnitId: String
    ): Pair<BaseAdAdapter?, ReadyAd?> = suspendCoroutine { continuation ->
        val resumed = AtomicBoolean(false)  // 使用 AtomicBoolean 保证只 resume 一次
        // The appId is used as the credential for SDK init, and only its first 20 characters are
        // logged.
        val appId = initParameter.appId

        // The adapter is looked up by status. A null result resumes with (null, null) before any
        // SDK call, so no callback can race and the resumed flag is not needed on this path.
        val adapter = AdConfigManager.getAdapter(adapterType)
        if (adapter == null) {
            Log.e(tag, "${adapterType.adapterName.uppercase()}] 无法获取适配器")
            continuation.resume(Pair(null, null))
            return@suspendCoroutine
        }
        
        Log.d(tag, "${adapterType.adapterName.uppercase()}${appId.take(20)}..., adUnit=$adUnitId")
        
        // 初始化 SDK
        adapter.initSdk(context, object : AdAppCredentials {
            override fun getAppKey(): String = ""
            override fun getAppId(): String = appId
        }, object : AdInitListener {
            // The load request is made only inside the init success callback. The unit params
            // built here capture adUnitId and initParameter for the adapter.
            override fun onInitSuccess() {
                // 创建 AdUnitParams
                val adUnitParams = object : AdUnitParams {
                    override fun getAdUnitId(): String {
                        return adUnitId
                    }
                    
                    override fun getAdNetworkName(): String {
                        return ""
                    }
                    
                    // Each source and ad type pair is checked by delegating to
                    // initParameter.supports.
                    override fun isSupported(adSourceType: AdSourceType, adType: AdType): Boolean {
                        return initParameter.supports(adSourceType, adType)
                    }
                    
                    override fun getEcpm(): Double {
                        return 0.0
                    }
                }
                
                // 加载广告
                adapter.loadInterstitialAd(context, adUnitParams, object : InterstitialAdListener2 {
                    // Load success, load failure and init failure all compete for the same flag.
                    // Only the first to win compareAndSet resumes, because resuming a continuation
                    // a second time throws IllegalStateException.
                    override fun onAdLoaded(xColorAd: ReadyAd) {
                        // 使用 CAS 保证只 resume 一次，避免竞态条件
                        if (resumed.compareAndSet(false, true)) {
                            Log.d(tag, "${adapterType.adapterName.uppercase()}] SDK 回调: 加载成功")
                            continuation.resume(Pair(adapter, xColorAd))
                        }
                    }
                    
                    override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                        // 使用 CAS 保证只 resume 一次，避免竞态条件
                        if (resumed.compareAndSet(false, true)) {
                            Log.e(tag, "${adapterType.adapterName.uppercase()}${adErrorInfo.msg}")
                            continuation.resume(Pair(null, null))
                        }
                    }
                    
                    // Show-time events are ignored during loading, and showAd registers its own
                    // listener for them.
                    override fun onAdClicked(xColorAd: ReadyAd) {}
                    override fun onAdShown(xColorAd: ReadyAd) {}
                    override fun onAdClosed(xColorAd: ReadyAd) {}
                    override fun onAdRevenue(adRevenue: AdRevenue) {}
                    override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {}
                })
            }
            
            // An init failure also takes the shared flag, so it can never resume after a load
            // outcome has already done so.
            override fun onInitFailed(errorCode: Int, errorMsg: String) {
                if (resumed.compareAndSet(false, true)) {
                    Log.e(tag, "${adapterType.adapterName.uppercase()}$errorMsg")
                    continuation.resume(Pair(null, null))
                }
            }
        })
    }
    
    /**
     * Unlike loadAdapterAd, this method performs no SDK init, and the caller owns the
     * continuation, the timeout job and the flag. Each outcome cancels timeoutJob before checking
     * the flag, so the timeout is stopped even if another path already resumed.
     */
    override fun loadWithAdapter(
        adapter: BaseAdAdapter,
        adapterParam: AdUnitParams,
        timeoutJob: Job,
        continuation: CancellableContinuation<Pair<BaseAdAdapter?, ReadyAd?>>,
        isResumed: AtomicBoolean
    ) {
        adapter.loadInterstitialAd(context, adapterParam, object : InterstitialAdListener2 {
            override fun onAdLoaded(xColorAd: ReadyAd) {
                timeoutJob.cancel()
                // 使用 CAS 保证只 resume 一次
                if (isResumed.compareAndSet(false, true)) {
                    Log.d(tag, "      [${adapterParam.getAdUnitId()}] SDK 回调: 加载成功")
                    continuation.resume(Pair(adapter, xColorAd))
                }
            }
            
            override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                timeoutJob.cancel()
                // 使用 CAS 保证只 resume 一次
                if (isResumed.compareAndSet(false, true)) {
                    Log.e(tag, "      [${adapterParam.getAdUnitId()}${adErrorInfo.msg}")
                    continuation.resume(Pair(null, null))
                }
            }
            
            override fun onAdClicked(xColorAd: ReadyAd) {}
            override fun onAdShown(xColorAd: ReadyAd) {}
            override fun onAdClosed(xColorAd: ReadyAd) {}
            override fun onAdRevenue(adRevenue: AdRevenue) {}
            override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {}
        })
    }
    
    /**
     * Only the ad's info reaches the listener, not the ReadyAd itself, and the listener is
     * optional.
     */
    override fun onAdLoaded(xColorAd: ReadyAd) {
        listener?.onAdLoaded(xColorAd.getAdInfo())
    }

    
    /**
     * A load error is passed through to the listener's onAdLoadFailed unchanged.
     */
    override fun onAdError(adErrorInfo: AdErrorInfo) {
        listener?.onAdLoadFailed(adErrorInfo)
    }
    
    /**
     * 显示广告
     */
    fun showAd(activity: Activity) {
        // The safe call means a null adapter shows nothing and fires no listener callbacks. Each
        // SDK event maps to one listener method, with onAdShown becoming onAdShowed and revenue
        // forwarded as received.
        adapter?.showInterstitialAd(activity, object : InterstitialAdListener2 {
            override fun onAdLoaded(xColorAd: ReadyAd) {
                listener?.onAdLoaded(xColorAd.getAdInfo())
            }
            
            override fun onAdLoadFailed(adErrorInfo: AdErrorInfo) {
                listener?.onAdLoadFailed(adErrorInfo)
            }
            
            override fun onAdClicked(xColorAd: ReadyAd) {
                listener?.onAdClicked(xColorAd.getAdInfo())
            }
            
            override fun onAdShown(xColorAd: ReadyAd) {
                listener?.onAdShowed(xColorAd.getAdInfo())
            }
            
            override fun onAdClosed(xColorAd: ReadyAd) {
                listener?.onAdClosed(xColorAd.getAdInfo())
            }
            
            override fun onAdRevenue(adRevenue: AdRevenue) {
                listener?.onAdRevenue(adRevenue)
            }
            
            override fun onAdShowFailed(adErrorInfo: AdErrorInfo) {
                listener?.onAdShowFailed(adErrorInfo)
            }
        })
    }
}
