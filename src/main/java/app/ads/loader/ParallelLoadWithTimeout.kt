/*
 * Starts several ad loads at the same time under one overall time limit. It returns the first
 * result whose adapter is non-null, or a pair of nulls when the list is empty, every load fails or
 * time runs out. A list with one entry skips the race and is loaded directly. The launched
 * children share three things: a CompletableDeferred that the first success completes, an
 * AtomicInteger that counts finished loads, and a job list used to cancel the other loads once a
 * winner is set.
 */
package app.ads.loader

import ad.base.AdSourceInfo
import android.util.Log
import app.ads.mediation.BaseAdAdapter
import app.ads.mediation.ReadyAd
import com.torrerix.xcolor.data.AdStrategyData.CmpAdInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import strings.StringResolver
import java.util.concurrent.atomic.AtomicInteger

/**
 * 并行加载广告（带超时控制）
 * 
 * 使用 withTimeout 控制超时
 * 
 * @param adInfos 要加载的广告列表
 * @param timeoutMs 超时时间（毫秒）
 * @return 第一个加载成功的广告和对应的 AdInfo，如果全部失败则返回 Pair(null, null)
 */
private suspend fun BaseAdLoader<*>.parallelLoadWithTimeout(
    adInfos: List<CmpAdInfo>,
    timeoutMs: Long
): Pair<BaseAdAdapter?, ReadyAd?> {
    // One start time is shared by every total-elapsed log, including the logs written from inside
    // the child coroutines.
    val startTime = System.currentTimeMillis()
    
    if (adInfos.isEmpty()) {
        return Pair(null, null)
    }
    
    // 单个广告：简单超时控制（也需要计时）
    if (adInfos.size == 1) {
        Log.d(tag, "    单个广告加载: ${adInfos[0].id} (${adInfos[0].ad_source})")
        // A single entry is loaded without withTimeout or a child coroutine, and its pair is
        // returned as it is, even when the adapter is null.
        val result = loadSingleAd(adInfos[0], timeoutMs, AdSourceInfo.DEFAULT)
        val elapsed = System.currentTimeMillis() - startTime
        Log.d(tag, "    单个广告耗时: ${elapsed}ms")
        return result
    }
    
    // 多个广告：使用 withTimeout 的超时机制
    return try {
        val priorityLabels = adInfos.map { "${it.id}(${it.ad_source})" }
        Log.d(tag, "    并行加载 ${adInfos.size} 个广告: ${priorityLabels.joinToString()}")
        
        // withTimeout does not return until every launched child has finished, so the winner
        // cancels the other jobs to let the block end without waiting for slower loads.
        withTimeout(timeoutMs) {
            val result = CompletableDeferred<Pair<BaseAdAdapter?, ReadyAd?>>()
            val completedCount = AtomicInteger(0)
            val totalCount = adInfos.size
            
            // 保存所有 Job 引用，用于成功后取消
            val jobs = mutableListOf<kotlinx.coroutines.Job>()
            
            // 并发加载所有广告
            adInfos.forEach { adInfo ->
                val job = launch {
                    val loadStartTime = System.currentTimeMillis()
                    try {
                        val loadResult = loadSingleAd(adInfo, timeoutMs, AdSourceInfo.DEFAULT)
                        val loadElapsed = System.currentTimeMillis() - loadStartTime
                        
                        // A load counts as a success only when its adapter is non-null.
                        if (loadResult.first != null) {
                            // 成功
                            Log.d(tag, "${adInfo.id} 加载成功，耗时: $loadElapsed")
                            
                            // complete returns true only for the first caller, so any later
                            // success is dropped and does not cancel the jobs again.
                            val isFirstSuccess = result.complete(loadResult)
                            if (isFirstSuccess) {
                                val totalElapsed = System.currentTimeMillis() - startTime
                                Log.d(tag, "    并行加载完成，总耗时: $totalElapsed")
                                // 取消所有任务
                                jobs.forEach { it.cancel() }
                            }
                        } else {
                            // 失败（广告为空）
                            Log.w(tag, "${adInfo.id} 加载失败，耗时: $loadElapsed")
                        }
                    } catch (e: Exception) {
                        // 异常
                        val loadElapsed = System.currentTimeMillis() - loadStartTime
                        Log.e(tag, "${adInfo.id} 加载异常，耗时: $loadElapsed", e)
                    } finally {
                        // 检查是否所有广告都失败了
                        val failedCount = completedCount.incrementAndGet()
                        // Every finished child adds one to the count, whether it succeeded or
                        // failed. For example, with three ads that all fail, the third increment
                        // returns 3, and the result is still open, so this child reports that no
                        // load succeeded.
                        if (failedCount == totalCount && !result.isCompleted) {
                            val totalElapsed = System.currentTimeMillis() - startTime
                            Log.w(tag, "    并行加载全部失败，总耗时: $totalElapsed")
                            result.completeExceptionally(Exception(StringResolver.resolve("", "")))
                        }
                    }
                }
                jobs.add(job)
            }
            
            // 全部失败时返回空结果
            try {
                // Waits for the first success or for the all-failed signal; the exceptional
                // completion is turned into a pair of nulls.
                result.await()
            } catch (e: Exception) {
                Pair(null, null)
            }
        }
    } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
        // Reached when no success arrives within timeoutMs.
        val elapsed = System.currentTimeMillis() - startTime
        Log.w(tag, "    并行加载超时: ${timeoutMs}ms, 实际耗时: ${elapsed}ms")
        Pair(null, null)
    } catch (e: Exception) {
        // 其他异常
        val elapsed = System.currentTimeMillis() - startTime
        Log.e(tag, "    并行加载异常，耗时: ${elapsed}ms", e)
        Pair(null, null)
    }
}
