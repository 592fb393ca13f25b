package app.ads.loader

import ad.base.AdSourceInfo
import ad.base.AdSourceType
import ad.base.AdType
import ad.base.MediationType
import ad.base.parseAdType
import com.torrerix.xcolor.data.AdStrategyData.CmpAdInfo
import java.util.SortedMap
import android.content.Context
import android.util.Log
import app.ads.config.AdConfigManager
import app.ads.mediation.AdAppCredentials
import app.ads.mediation.AdUnitParams
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import app.ads.util.validateId
import StringLookup.StringDecoder
import strings.StringResolver
import com.fd.fdadbase.data.AdErrorInfo
import com.torrerix.xcolor.data.AdStrategyData
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * 广告加载器基类
 * 提供统一的广告加载、ECPM 比较和回调逻辑
 *
 * @param T 回调接口类型
 * @param context Android上下文
 * @param adFormatType 广告格式类型
 */
abstract class BaseAdLoader<T>(
    protected val context: Context,
    private val adFormatType: AdFormat2,
) {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name; the `tag`
     * getter exposes the same value to subclasses.
     */
    private val TAG = javaClass.simpleName

    /**
     * Carries the id and key given to `adapter.initSdk`; `loadSingleAd` builds it from
     * `getAdSourceName` and `getDisplayName` of the ad source string.
     */
    class AppConfig(private val appId: String, private val appKey: String) :
        AdAppCredentials {
        override fun getAppId(): String = appId
        override fun getAppKey(): String = appKey
    }

    /** 协程作用域 */
    private val scope = CoroutineScope(Dispatchers.Main)

    /** 回调监听器 */
    protected var listener: T? = null
        /**
         * Subclasses can read the listener, but only `setListener` can replace it.
         */
        private set

    /** 广告适配器 */
    protected var adapter: BaseAdAdapter? = null

    /** 已加载的 XColorAd */
    private var loadedAd: ReadyAd? = null

    /**
     * 广告加载结果数据类
     *
     * @property adResult BaseAdAdapter 和 XColorAd 的对应关系（Pair），若无则为 null
     * @property ecpm 广告的有效每千次展示收益（eCPM）
     * @property source 广告来源标识
     */
    internal data class AdLoadResult(
        val adResult: Pair<BaseAdAdapter?, ReadyAd?>,
        val ecpm: Double,
        val source: String
    )

    /**
     * 执行广告加载（根据 ECPM 选择最优广告）
     *
     * 加载流程：
     * 1. 并行加载固定广告、Waterfall 广告和 Bidding 广告
     * 2. 通过 selectBestResult 比较三种广告的 ECPM 并选择最优结果
     * 3. 返回加载结果（适配器、广告对象）
     *
     * @return Pair<BaseAdAdapter?, XColorAd?> 返回广告适配器、广告对象
     */
    private suspend fun bidLoad(): Pair<BaseAdAdapter?, ReadyAd?> = withContext(Dispatchers.IO) {
        /**
         * Start of the whole bid. The elapsed time logged later also covers selection, and any
         * exception in this block is turned into a `null to null` pair, so `loadAd` always
         * receives a pair.
         */
        val bidStartTime = System.currentTimeMillis()

        try {
            Log.d(TAG, "========== 开始广告比价加载 [${adFormatType.getValue()}")

            // 并行启动三个加载任务
            val loadStartTime = System.currentTimeMillis()
            // The three loaders start as concurrent children of this IO context. Each one catches
            // its own exceptions and returns null, so a failing line normally yields no result
            // instead of an exception for the others.
            val fixedDeferred = async { loadFixedAd() }
            val waterfallDeferred = async { loadWaterfallAd() }
            val biddingDeferred = async { loadBiddingAd() }

            // 等待三个任务完成
            val fixedResult = fixedDeferred.await()
            // The awaits run in a fixed order, but the tasks are already running, so the wait
            // lasts about as long as the slowest line. The fixed line has no timeout of its own
            // and can stretch this wait.
            val waterfallResult = waterfallDeferred.await()
            val biddingResult = biddingDeferred.await()
            val totalLoadTime = System.currentTimeMillis() - loadStartTime

            Log.d(TAG, "并行加载完成，总耗时: $totalLoadTime")

            // 使用 selectBestResult 统一比较并选择广告（传入三个结果）
            val bestResult = selectBestResult(fixedResult, waterfallResult, biddingResult)

            // Measured after `selectBestResult`, so this covers loading plus comparison.
            val bidTotalTime = System.currentTimeMillis() - bidStartTime

            // `bestResult` is null only when all three lines returned null.
            if (bestResult != null) {
                Log.d(TAG, StringDecoder.decode("", ""))
                Log.d(
                    TAG,
                    "${bestResult.source}${bestResult.ecpm}${bestResult.adResult.second?.getAdInfo()?.getAdSourceName()}"
                )
                Log.d(TAG, "$bidTotalTime")
                Log.d(TAG, StringDecoder.decode("", ""))
                // Hands the winning adapter and ad back to `loadAd`, which stores them and calls
                // `onAdLoaded`.
                bestResult.adResult
            } else {
                Log.w(TAG, StringDecoder.decode("", ""))
                Log.w(TAG, StringDecoder.decode("", ""))
                Log.w(TAG, "$bidTotalTime")
                Log.w(TAG, StringDecoder.decode("", ""))
                // A pair of nulls makes `loadAd` report an error with code -1.
                null to null
            }

        } catch (e: Exception) {
            val totalTime = System.currentTimeMillis() - bidStartTime
            Log.e(TAG, StringDecoder.decode("", ""))
            Log.e(TAG, "$totalTime", e)
            Log.e(TAG, StringDecoder.decode("", ""))
            null to null
        }
    }

    /**
     * 选择最优广告结果（比较固定、Waterfall、Bidding 三条线）
     *
     * @param fixedResult 固定广告结果
     * @param waterfallResult Waterfall 广告结果
     * @param biddingResult Bidding 广告结果
     * @return AdLoadResult? 返回 eCPM 最高的广告结果
     */
    private fun selectBestResult(
        fixedResult: AdLoadResult?,
        waterfallResult: AdLoadResult?,
        biddingResult: AdLoadResult?,
    ): AdLoadResult? {
        Log.d(TAG, StringDecoder.decode("", ""))
        // These descriptions are built only for logging and do not affect the selection.
        val fixedDesc = if (fixedResult != null) {
            "${fixedResult.source}${fixedResult.ecpm}${fixedResult.adResult.second?.getAdInfo()?.getAdSourceName()})"
        } else {
            StringDecoder.decode("", "")
        }
        Log.d(TAG, fixedDesc)
        val waterfallDesc = if (waterfallResult != null) {
            "${waterfallResult.ecpm}${waterfallResult.adResult.second?.getAdInfo()?.getAdSourceName()})"
        } else {
            StringDecoder.decode("", "")
        }
        Log.d(TAG, "Waterfall 结果: $waterfallDesc")
        val biddingDesc = if (biddingResult != null) {
            "${biddingResult.ecpm}${biddingResult.adResult.second?.getAdInfo()?.getAdSourceName()})"
        } else {
            StringDecoder.decode("", "")
        }
        Log.d(TAG, "Bidding 结果: $biddingDesc")

        // 收集所有有效结果
        val allResults = listOfNotNull(
            fixedResult?.let { StringDecoder.decode("", "") to it },
            waterfallResult?.let { StringDecoder.decode("", "") to it },
            biddingResult?.let { StringDecoder.decode("", "") to it }
        )

        // Reached only when all three inputs are null.
        if (allResults.isEmpty()) {
            Log.w(TAG, StringDecoder.decode("", ""))
            Log.d(TAG, StringDecoder.decode("", ""))
            return null
        }

        // 选择 eCPM 最高的
        val best = allResults.maxByOrNull { it.second.ecpm }!!

        // 记录所有非最优线路的对比
        for (result in allResults) {
            // `!=` on the data class compares `adResult`, `ecpm` and `source` by value, not by
            // identity.
            if (result.second != best.second) {
                // If the mediation is missing, or `parseAdType` gives null, the loss is reported
                // under `MediationType.MAX`.
                val mediation = result.second.adResult.second?.getAdInfo()?.getMediation()
                // One loss report is made for each line that did not win, together with that
                // line's adapter/ad pair.
                CallbackHolder.get().onLoseEcpm(
                    mediation?.parseAdType() ?: MediationType.MAX,
                    adFormatType.getValue(),
                    result.second.adResult
                )
            }
        }

        Log.d(TAG, "${best.second.source}${best.second.ecpm})")
        Log.d(TAG, StringDecoder.decode("", ""))
        return best.second
    }

    /**
     * 加载 Bidding 广告
     */
    private suspend fun loadBiddingAd(): AdLoadResult? = withContext(Dispatchers.IO) {
        // Each early return below yields null, which `selectBestResult` treats as an absent line.
        val biddingStartTime = System.currentTimeMillis()

        try {
            Log.d(TAG, StringDecoder.decode("", ""))

            // 获取广告配置
            val adConfig = AdConfigManager.getAdCmpConfig(adFormatType)
            if (adConfig == null) {
                val totalTime = System.currentTimeMillis() - biddingStartTime
                Log.w(TAG, "[Bidding] 广告配置为空（${adFormatType.getValue()}$totalTime")
                return@withContext null
            }

            // 检查 Bidding 配置
            val biddingConfig = adConfig.bidding
            if (biddingConfig == null) {
                val totalTime = System.currentTimeMillis() - biddingStartTime
                Log.w(TAG, "[Bidding] Bidding 配置为空，耗时: $totalTime")
                return@withContext null
            }

            // 获取用户国家
            val userCountry = AdConfigManager.getInitParameter()?.getEffectiveCountry() ?: ""

            // 获取有效广告列表
            val validAdList = biddingConfig.getValidAdList()

            // 过滤出支持当前广告类型的广告
            val filteredList = validAdList.filter { adInfo ->
                val adStatus = AdStatus.parse(adInfo.ad_source) ?: AdStatus.UNKNOWN
                adInfo.id.validateId(StringDecoder.decode("", ""), userCountry)
                val adSourceType = AdStatus.toAdSourceType(adStatus.getValue())
                val adType = AdFormat2.toAdType(adFormatType.getValue())
                val supported = isAdSourceAllowed(adSourceType, adType)
                supported
            }

            // An empty filtered list means no bidding candidate, so this line drops out of the
            // comparison.
            if (filteredList.isEmpty()) {
                val totalTime = System.currentTimeMillis() - biddingStartTime
                Log.w(TAG, "[Bidding] 广告列表为空或无效，耗时: $totalTime")
                return@withContext null
            }

            Log.d(TAG, "[Bidding] 有效广告数量: ${filteredList.size}")

            // 获取超时时间
            val timeoutMillis = AdConfigManager.getBiddingTimeout()
            // The configured timeout bounds all bidding work. When it expires, `withTimeout`
            // throws `TimeoutCancellationException`, which is caught below and turned into null.
            Log.d(TAG, "$timeoutMillis")

            withTimeout<AdLoadResult?>(timeoutMillis) {
                // Receives this loader, the filtered candidates, the start time and the timeout.
                biddingAll(this@BaseAdLoader, filteredList, biddingStartTime, timeoutMillis)
            }
        } catch (e: TimeoutCancellationException) {
            // This catch must come before the generic `Exception` catch, because
            // `TimeoutCancellationException` is a subclass of `Exception`.
            val totalTime = System.currentTimeMillis() - biddingStartTime
            Log.w(TAG, "$totalTime")
            null
        } catch (e: Exception) {
            val totalTime = System.currentTimeMillis() - biddingStartTime
            Log.e(TAG, "[Bidding] ✗ 加载异常，耗时: $totalTime", e)
            null
        }
    }

    /**
     * 加载固定广告（无超时限制）
     */
    private suspend fun loadFixedAd(): AdLoadResult? = withContext(Dispatchers.IO) {
        val fixedStartTime = System.currentTimeMillis()

        try {
            // 获取初始化配置
            val initParameter = AdConfigManager.getInitParameter()
            // Without an init parameter there is no mediation type or ad unit id to load from, so
            // the fixed line yields null.
            if (initParameter == null) {
                val totalTime = System.currentTimeMillis() - fixedStartTime
                Log.w(TAG, "[固定广告] InitParameter 为空，耗时: $totalTime")
                return@withContext null
            }

            val mediationType = initParameter.getMediationType()
            // Only `MAX` and `SECONDARY` map to a concrete adapter; any other mediation becomes
            // `UNKNOWN`.
            val adapterType = mediationType.toAdapterType()
            // `Locale.ROOT` keeps the uppercased source label the same whatever the device locale
            // is.
            val sourceName = adapterType.getValue().uppercase(Locale.ROOT)

            Log.d(TAG, "$sourceName] 开始加载（无超时限制）...")

            // 根据广告格式获取对应的 adUnitId
            val adUnitId = getAdUnitId(initParameter, adFormatType)
            // The unit id comes from the subclass for this format, and `loadAdapterAd` performs
            // the actual load.
            val adResult = loadAdapterAd(initParameter, adapterType, adUnitId)
            val totalTime = System.currentTimeMillis() - fixedStartTime

            // A result counts only when both the adapter and the ad are present.
            if (adResult.first != null && adResult.second != null) {
                val xColorAd = adResult.second
                val adInfo = xColorAd?.getAdInfo()
                // Stamps the mediation on the ad info, so `selectBestResult` can read it when
                // reporting a loss.
                adInfo?.setMediation(mediationType.value)

                // A missing eCPM becomes 0.0, so this line loses to any other line with a positive
                // eCPM.
                val ecpm = adInfo?.getEcpm() ?: 0.0

                Log.d(TAG, "$sourceName$ecpm$totalTime")

                AdLoadResult(
                    adResult = adResult,
                    ecpm = ecpm,
                    source = sourceName
                )

            } else {
                Log.w(TAG, "$sourceName] ✗ 加载失败，耗时: $totalTime")
                null
            }

        } catch (e: Exception) {
            val totalTime = System.currentTimeMillis() - fixedStartTime
            Log.e(TAG, "$totalTime", e)
            null
        }
    }


    /**
     * 加载 Waterfall 广告
     */
    private suspend fun loadWaterfallAd(): AdLoadResult? = withContext(Dispatchers.IO) {
        val waterfallStartTime = System.currentTimeMillis()

        try {
            // Mirrors the bidding path: a missing config, a missing waterfall section or an empty
            // filtered list each yield null.
            Log.d(TAG, StringDecoder.decode("", ""))

            // 获取广告配置
            val adConfig = AdConfigManager.getAdCmpConfig(adFormatType)
            if (adConfig == null) {
                val totalTime = System.currentTimeMillis() - waterfallStartTime
                Log.w(TAG, "[Waterfall] 广告配置为空（${adFormatType.getValue()}$totalTime")
                return@withContext null
            }

            // 检查 Waterfall 配置
            val waterfallConfig = adConfig.waterfall
            if (waterfallConfig == null) {
                val totalTime = System.currentTimeMillis() - waterfallStartTime
                Log.w(TAG, "[Waterfall] waterfall 配置为空，耗时: ${totalTime}")
                return@withContext null
            }

            // 获取用户国家
            val userCountry = AdConfigManager.getInitParameter()?.getEffectiveCountry() ?: ""

            // 获取有效广告列表
            val validAdList = waterfallConfig.getValidAdList()

            // 过滤出支持当前广告类型的广告
            val filteredList = validAdList.filter { adInfo ->
                val adStatus = AdStatus.parse(adInfo.ad_source) ?: AdStatus.UNKNOWN
                adInfo.id.validateId(StringDecoder.decode("", ""), userCountry)
                val adSourceType = AdStatus.toAdSourceType(adStatus.getValue())
                val adType = AdFormat2.toAdType(adFormatType.getValue())
                val supported = isAdSourceAllowed(adSourceType, adType)
                supported
            }

            if (filteredList.isEmpty()) {
                val totalTime = System.currentTimeMillis() - waterfallStartTime
                Log.w(TAG, "[Waterfall] 广告列表为空或无效，耗时: $totalTime")
                return@withContext null
            }

            Log.d(TAG, "[Waterfall] 有效广告数量: ${filteredList.size}")

            // 【第一步】按ECPM分组（使用字典）
            val groupedWaterfall = filteredList.groupBy { it.ecpm ?: 0 }

            // 【第二步】将字典按 ECPM 降序排列
            val sortedWaterfallList = groupedWaterfall.toSortedMap(reverseOrder())

            val ecpmLevels = sortedWaterfallList.keys
            Log.d(TAG, "${ecpmLevels.joinToString()}${filteredList.size}")

            // 获取超时时间
            val timeoutMillis = AdConfigManager.getWaterfallTimeout()
            Log.d(TAG, "$timeoutMillis")

            // 【第三步】按 ECPM 从高到低逐组加载，首个成功即返回
            withTimeout<AdLoadResult?>(timeoutMillis) {
                // Two limits apply: the outer `withTimeout` cancels the whole waterfall, while
                // `waterfallTask` also divides the same budget between groups.
                waterfallTask(sortedWaterfallList, waterfallStartTime, timeoutMillis)
            }
        } catch (e: TimeoutCancellationException) {
            val totalTime = System.currentTimeMillis() - waterfallStartTime
            Log.w(TAG, "$totalTime")
            null
        } catch (e: Exception) {
            val totalTime = System.currentTimeMillis() - waterfallStartTime
            Log.e(TAG, "[Waterfall] ✗ 加载异常，耗时: $totalTime", e)
            null
        }
    }


    /**
     * 瀑布加载任务 - 按 eCPM 分组逐个尝试加载
     *
     * @param sortedAds 按 eCPM 排序的广告分组
     * @param startTime 开始时间戳
     * @param timeout 总超时时间
     * @return AdLoadResult 加载成功返回 Result，全部失败返回 null
     */
    private suspend fun waterfallTask(
        sortedAds: SortedMap<Int, List<CmpAdInfo>>,
        startTime: Long,
        timeout: Long,
    ): AdLoadResult? {
        // Groups are visited in the map's descending order. Each group gets only the time left
        // from the overall budget. For example, with a timeout of 5000 and 3200 ms already spent,
        // the group gets 1800 ms.
        for ((eCPM, adInfos) in sortedAds) {
            val stepStartTime = System.currentTimeMillis()
            val elapsedTime = stepStartTime - startTime
            val remainingTime = timeout - elapsedTime

            // Stops once the budget is used up instead of starting a group with zero or negative
            // time.
            if (remainingTime <= 0) {
                Log.w(tag, StringResolver.decode("", ""))
                break
            }

            Log.d(
                tag,
                "[Waterfall] 尝试 eCPM=$eCPM 的广告，共 ${adInfos.size} 个，剩余时间: ${remainingTime}ms",
            )

            // Every ad in the group loads concurrently, and the remaining time is the per-ad
            // timeout.
            val result = loadAdList(adInfos, remainingTime, AdSourceInfo.WATERFALL)
            val elapsed = System.currentTimeMillis() - stepStartTime

            // The first group that yields both an adapter and an ad ends the waterfall; lower-eCPM
            // groups are never tried.
            if (result.first != null && result.second != null) {
                val ad = result.second
                // Marks the ad as waterfall-mediated, which is the mediation `selectBestResult`
                // reads if this line loses.
                ad?.getAdInfo()?.mediation = MediationType.WATERFALL.value()

                val totalTime = System.currentTimeMillis() - startTime
                Log.d(tag, "[Waterfall] ✓ eCPM=$eCPM 加载成功，本组耗时: ${elapsed}ms，总耗时: ${totalTime}ms")
                // Prefers the eCPM reported by the loaded ad and falls back to the group's eCPM
                // key.
                return AdLoadResult(result, ad?.getAdInfo()?.ecpm ?: eCPM.toDouble(), StringResolver.decode("", ""))
            }

            Log.d(tag, "[Waterfall] ✗ eCPM=$eCPM 全部失败，耗时: ${elapsed}ms，尝试下一组")
        }

        // Every group failed or the loop stopped because time ran out.
        val totalTime = System.currentTimeMillis() - startTime
        Log.w(tag, "[Waterfall] ✗ 所有广告加载失败，总耗时: ${totalTime}ms")
        return null
    }


    /**
     * 根据广告类型获取对应的广告单元ID
     */
    protected abstract fun getAdUnitId(initParameter: AdConfig2, adFormatType: AdFormat2): String


    /**
     * 加载广告列表
     */
    private suspend fun loadAdList(
        adList: List<AdStrategyData.CmpAdInfo>,
        timeout: Long,
        loadMode: AdSourceInfo = AdSourceInfo.BIDDING,
    ): Pair<BaseAdAdapter?, ReadyAd?> = withContext(Dispatchers.IO) {
        // 并发加载所有广告
        val deferredList = adList.map { cmpAdInfo ->
            async {
                // Each candidate loads in its own async task with the same timeout.
                loadSingleAd(cmpAdInfo, timeout, loadMode)
            }
        }

        // 取第一个加载成功的结果
        val results = deferredList.awaitAll()
        // `awaitAll` waits for every task, then the first success is chosen by list order, not by
        // which finished first. With [a failed, b ok, c ok], the result is b.
        results.firstOrNull { it.second != null } ?: (null to null)
    }

    /**
     * 单个广告加载
     *
     * @param cmpAdInfo 广告信息
     * @param timeout 超时时间
     * @param loadMode 加载类型
     * @return Pair<BaseAdAdapter?, XColorAd?>，失败或超时时两者均为 null
     */
    internal suspend fun loadSingleAd(
        cmpAdInfo: AdStrategyData.CmpAdInfo,
        timeout: Long,
        loadMode: AdSourceInfo,
    ): Pair<BaseAdAdapter?, ReadyAd?> = suspendCancellableCoroutine { continuation ->
        val isResumed = AtomicBoolean(false)
        // `isResumed` is shared by the timeout job, the cancellation handler and the init and load
        // callbacks. Each of them resumes only after a successful `compareAndSet(false, true)`, so
        // the continuation is resumed at most once.
        val adSourceStr = cmpAdInfo.ad_source
        val adSourceName = AdConfigManager.getAdSourceName(adSourceStr)
        val displayName = AdConfigManager.getDisplayName(adSourceStr)
        val adId = cmpAdInfo.id
        val placementId = cmpAdInfo.placementId
        // A missing eCPM is passed on to the callback as 0.
        val ecpmValue = cmpAdInfo.ecpm ?: 0

        // 解析广告源
        val adStatus = AdStatus.parse(adSourceStr)
        // An unparseable source ends this load at once with a pair of nulls, so the caller treats
        // it as a failed candidate.
        if (adStatus == null) {
            Log.e(TAG, "不支持的广告源: $adSourceStr")
            if (isResumed.compareAndSet(false, true)) {
                continuation.resume(null to null)
            }
            return@suspendCancellableCoroutine
        }

        // 获取适配器实例
        val adapter = AdConfigManager.getAdapter(adStatus)
        // No adapter for this source also ends the load immediately with a pair of nulls.
        if (adapter == null) {
            Log.e(TAG, "无法获取适配器: $adStatus")
            if (isResumed.compareAndSet(false, true)) {
                continuation.resume(null to null)
            }
            return@suspendCancellableCoroutine
        }

        Log.d(TAG, "      [$adSourceStr$adId")

        // 超时后以空结果恢复
        val timeoutJob = CoroutineScope(Dispatchers.IO).launch {
            delay(timeout)
            if (isResumed.compareAndSet(false, true)) {
                continuation.resume(null to null)
            }
        }
        // On cancellation the flag is set, so the timeout job and any late callback cannot resume,
        // and the timeout job is stopped.
        continuation.invokeOnCancellation {
            isResumed.set(true)
            timeoutJob.cancel()
        }

        // Passes the continuation, the timeout job and the flag on to `SdkInitCallback`, so the
        // SDK init path is where this suspension is resumed with a loaded pair.
        adapter.initSdk(
            context, AppConfig(adSourceName, displayName),
            SdkInitCallback(continuation, this, adapter, timeoutJob, isResumed, adId, placementId, ecpmValue, loadMode, adSourceStr)
        )
    }

    /**
     * 加载已注册广告（抽象方法，由子类实现）
     */
    protected abstract suspend fun loadAdapterAd(
        initParameter: AdConfig2,
        adapterType: AdStatus,
        adUnitId: String,
    ): Pair<BaseAdAdapter?, ReadyAd?>


    /**
     * 使用适配器加载广告（抽象方法，由子类实现）
     *
     * @param adapter 广告适配器
     * @param adapterParam 适配器参数
     * @param timeoutJob 超时 Job
     * @param continuation 继续通知器
     * @param isResumed 是否已恢复
     */
    internal abstract fun loadWithAdapter(
        adapter: BaseAdAdapter,
        adapterParam: AdUnitParams,
        timeoutJob: Job,
        continuation: CancellableContinuation<Pair<BaseAdAdapter?, ReadyAd?>>,
        isResumed: AtomicBoolean,
    )

    /**
     * 广告可用性检查（子类可覆盖）
     */
    open fun isAdReady(): Boolean {
        // Reports false when no ad is stored, including after a failed `loadAd`.
        return loadedAd?.isReady() ?: false
    }

    /**
     * 检查广告源是否支持当前广告类型
     *
     * @param adSourceType 广告源类型
     * @param adType 广告类型
     * @return Boolean
     */
    internal fun isAdSourceAllowed(
        adSourceType: AdSourceType?,
        adType: AdType?,
    ): Boolean {
        // When there is no init parameter, every source/format combination is allowed.
        val config = AdConfigManager.getInitParameter() ?: return true
        return config.supports(adSourceType, adType)
    }


    /**
     * 加载成功处理（抽象方法，子类实现具体逻辑）
     */
    protected abstract fun onAdLoaded(xColorAd: ReadyAd)


    /**
     * 加载失败处理（抽象方法，子类实现具体逻辑）
     */
    protected abstract fun onAdError(adErrorInfo: AdErrorInfo)


    /**
     * 将 MediationType 转换为 AdapterType
     *
     * @receiver MediationType 广告类型
     * @return AdapterType 适配器类型
     */
    private fun MediationType.toAdapterType(): AdStatus = when (this) {
        MediationType.MAX -> AdStatus.MAX
        MediationType.SECONDARY -> AdStatus.SECONDARY
        else -> AdStatus.UNKNOWN
    }


    /**
     * 设置已加载的广告（保护方法，子类使用）
     */
    protected fun setLoadedAd(ad: ReadyAd?) {
        // `loadAd` calls this with null on failure, which clears any ad kept from an earlier load.
        loadedAd = ad
    }


    // 开始加载：比价选出最优广告
    open fun loadAd() {
        // Launched on the Main scope; `bidLoad` switches to IO, so this coroutine resumes on Main
        // to deliver the callbacks.
        scope.launch(Dispatchers.Main) {
            val bestResult = bidLoad()
            val xColorAd = bestResult.second
            val adapter = bestResult.first

            // 将适配器和广告存储到实例变量中
            this@BaseAdLoader.adapter = adapter
            setLoadedAd(xColorAd)

            if (xColorAd == null) {
                val errorInfo = AdErrorInfo()
                // -1 is the only error code set here, and it covers every case where no line
                // produced an ad.
                errorInfo.setCode(-1)
                errorInfo.setMsg(StringDecoder.decode("", ""))
                onAdError(errorInfo)
            } else {
                onAdLoaded(xColorAd)
            }
        }
    }

    /**
     * 取消协程作用域
     */
    open fun cancel() {
        // Cancels any bid running in this scope. A later `loadAd` launches into the cancelled
        // scope, so its block does not run.
        scope.cancel()
    }


    /**
     * TAG（子类使用）
     */
    val tag: String
        get() = TAG

    /**
     * 设置监听器
     */
    fun setListener(listener: T?) {
        // Replaces any earlier listener; passing null clears it.
        this.listener = listener
    }



}
