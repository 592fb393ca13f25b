package com.dorrezo.space.utils

import com.dorrezo.space.code.ScheduledExecutorManager
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The SDK's one background pool (ScheduledExecutorManager).
 */
object ExecutorManager {
    private val manager: IExecutorManager by lazy { ScheduledExecutorManager() }

    @JvmStatic
    fun getInstance(): IExecutorManager = manager

    @JvmStatic
    fun execute(runnable: Runnable) {
        manager.execute(runnable)
    }

    interface IExecutorManager {
        fun getPool(): ScheduledExecutorService?
        fun execute(runnable: Runnable?)
        fun <V : Any?> schedule(callable: Callable<V>?, delay: Long, unit: TimeUnit?): ScheduledFuture<V>?
        fun schedule(command: Runnable?, delay: Long, unit: TimeUnit?): ScheduledFuture<*>?
        fun scheduleAtFixedRate(command: Runnable?, initialDelay: Long, period: Long, unit: TimeUnit?): ScheduledFuture<*>?
        fun scheduleWithFixedDelay(command: Runnable?, initialDelay: Long, delay: Long, unit: TimeUnit?): ScheduledFuture<*>?
    }
}
