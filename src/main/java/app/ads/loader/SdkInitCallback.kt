package app.ads.loader

import android.util.Log
import app.ads.mediation.AdInitListener
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDK初始化回调类
 * 负责处理广告SDK的初始化过程及结果回调，在初始化成功后加载广告，失败时处理异常情况
 *
 * @param continuation 协程继续接口，用于返回广告加载结果
 * @param loader 广告加载器实例，负责实际的广告加载逻辑
 * @param adapter 广告适配器接口，定义广告SDK的初始化和管理方法
 * @param job 协程任务，用于控制异步操作的生命周期
 * @param completed 原子布尔值，标记整个加载流程是否已完成
 * @param adUnitId 广告单元ID，标识特定的广告位置
 * @param adNetworkName the strategy's placement id for the source, which Mintegral loads by
 * @param ecpm 有效每千次展示收益
 * @param adSourceInfo 广告源信息，包含广告的基本标识信息
 * @param adSourceName 广告源名称，用于日志标识
 */
internal class SdkInitCallback(
    private val continuation: CancellableContinuation<Pair<BaseAdAdapter?, ReadyAd?>>,
    private val loader: BaseAdLoader<*>,
    private val adapter: BaseAdAdapter,
    private val job: Job,
    private val completed: AtomicBoolean,
    private val adUnitId: String,
    private val adNetworkName: String,
    private val ecpm: Int,
    private val adSourceInfo: ad.base.AdSourceInfo,
    private val adSourceName: String
) : AdInitListener {
    /**
     * 初始化失败回调
     * 当广告SDK初始化失败时调用，取消任务、记录错误并标记流程失败
     *
     * @param errorCode 错误码，标识初始化失败的具体原因
     * @param errorMsg 错误日志，提供详细的错误描述信息
     */
    override fun onInitFailed(errorCode: Int, errorMsg: String) {
        job.cancel()
        if (completed.compareAndSet(false, true)) {
            Log.e(loader.tag, "$adSourceName, $errorMsg")
            continuation.resumeWith(Result.success(Pair(null, null)))
        }
    }

    /**
     * 初始化成功回调
     * 当广告SDK初始化成功时调用，创建广告单元参数并开始加载广告
     */
    override fun onInitSuccess() {
        if (continuation.isCancelled) return
        val info = LoaderAdUnitParams(
            adUnitId = adUnitId,
            adNetworkName = adNetworkName,
            ecpmValue = ecpm,
            loader = loader,
            adSourceInfo = adSourceInfo
        )
        loader.loadWithAdapter(adapter, info, job, continuation, completed)
    }
}
