/*
 * Wraps one ScheduledThreadPoolExecutor behind ExecutorManager.IExecutorManager, so callers can
 * run or schedule tasks without handling exceptions. Each submit method catches what the executor
 * throws and prints the stack trace; the schedule methods then return null in place of a future.
 * Rejected tasks go to onTaskRejected, which logs a warning and then drops them.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ExecutorManager
import java.util.concurrent.Callable
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ScheduledExecutorManager : ExecutorManager.IExecutorManager {
    private val rejectionPolicy = ThreadPoolExecutor.DiscardPolicy()
    private val executor: ScheduledThreadPoolExecutor

    init {
        val handler = RejectedExecutionHandler { runnable, threadPoolExecutor ->
            onTaskRejected(runnable, threadPoolExecutor)
        }
        // Core threads may time out, so after 30 seconds idle they exit and an unused pool holds
        // no threads.
        executor = ScheduledThreadPoolExecutor(5).also {
            it.maximumPoolSize = 50
            it.setKeepAliveTime(30L, TimeUnit.SECONDS)
            it.allowCoreThreadTimeOut(true)
            it.rejectedExecutionHandler = handler
        }
    }

    override fun getPool(): ScheduledExecutorService? = executor

    /**
     * A null runnable throws NullPointerException here, which is printed and swallowed; a rejected
     * task is dropped by the handler rather than thrown.
     */
    override fun execute(runnable: Runnable?) {
        runCatching {
            executor.execute(runnable)
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Returns null when scheduling throws, for example on a null callable or unit.
     */
    override fun <V : Any?> schedule(callable: Callable<V>?, delay: Long, unit: TimeUnit?) =
        runCatching {
            executor.schedule(callable, delay, unit)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()

    override fun schedule(command: Runnable?, delay: Long, unit: TimeUnit?) = runCatching {
        executor.schedule(command, delay, unit)
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()

    override fun scheduleAtFixedRate(
        command: Runnable?,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit?
    ) = runCatching {
        // A period of zero or less throws IllegalArgumentException, so the result is null.
        executor.scheduleAtFixedRate(command, initialDelay, period, unit)
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()

    override fun scheduleWithFixedDelay(
        command: Runnable?,
        initialDelay: Long,
        delay: Long,
        unit: TimeUnit?
    ) = runCatching {
        executor.scheduleWithFixedDelay(command, initialDelay, delay, unit)
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()

    private fun onTaskRejected(runnable: Runnable, executor: ThreadPoolExecutor) {
        DevLog.logW("Executor Rejected")
        // DiscardPolicy drops the task without a trace, so it never runs and the caller is not
        // told.
        rejectionPolicy.rejectedExecution(runnable, executor)
    }

}
