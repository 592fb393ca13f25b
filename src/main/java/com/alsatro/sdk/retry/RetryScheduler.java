/*
 * Runs retry tasks after a delay on the given ScheduledExecutorService and keeps the latest future
 * for each taskId so it can be cancelled. start stores the Policy used for delays and begins a
 * cleanup that drops futures that are done or cancelled about once a minute. stop cancels that
 * cleanup and every pending future. scheduleRetry does nothing unless start has run, and each
 * queued run checks the running flag again before calling execute on the task.
 */
package com.alsatro.sdk.retry;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.policy.Policy;

/**
 * 重试调度器 - 支持独立启动停止
 */
public class RetryScheduler {
    public static final String TAG = "RetryScheduler";

    public final ScheduledExecutorService executor;
    /**
     * One future per taskId. Scheduling again under the same id replaces the older future, which
     * by then has usually fired.
     */
    public final ConcurrentHashMap<String, ScheduledFuture<?>> futures = new ConcurrentHashMap<>();
    public Policy config;
    public final AtomicBoolean running = new AtomicBoolean(false);
    private volatile ScheduledFuture<?> cleanupFuture;

    /**
     * 构造函数
     *
     * @param executor 线程池执行器
     */
    public RetryScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    /**
     * 启动重试调度器
     */
    public void start(Policy config) {
        try {
            if (running.compareAndSet(false, true)) {
                this.config = config;
                // Each start from the stopped state schedules the periodic cleanup again. Its future
                // is kept, so stop cancels it.
                scheduleCleanup();
                DebugLog.info(TAG + " 重试调度器已启动");
            }
        } catch (Exception e) {
            DebugLog.info(TAG + " 重试调度器已启动异常" + e.getMessage());
        }
    }

    /**
     * 停止重试调度器
     */
    public void stop() {
        try {
            if (running.compareAndSet(true, false)) {
                DebugLog.info(TAG + " 停止重试调度器");

                // The field is read once into a local, so the null check and the cancel act on the
                // same future.
                ScheduledFuture<?> cf = cleanupFuture;
                if (cf != null) {
                    cf.cancel(false);
                    cleanupFuture = null;
                }

                // 取消所有调度中的任务
                for (ScheduledFuture<?> future : futures.values()) {
                    // cancel(false) does not interrupt a run already in progress, so that run may
                    // still send. Runs that are still queued are dropped.
                    future.cancel(false);
                }
                futures.clear();
            }
        } catch (Exception e) {
            DebugLog.info(TAG + " 停止重试调度器异常" + e.getMessage());
        }
    }

    /**
     * 安排重试任务
     * 计算延迟并调度任务执行
     *
     * @param task    重试任务
     * @param attempt 重试次数
     */
    public void scheduleRetry(SelfContainedRetryTask task, int attempt) {
        if (!running.get() || config == null) {
            DebugLog.warn(TAG + " 重试调度器未启动或配置不完整");
            return;
        }

        try {
            // The delay comes from the task's current attempt count and this config. For example,
            // minDelay 1000 with attempts 2 waits 4000 ms.
            long delay = task.computeDelay(config);
            // The running check inside the lambda covers a stop that comes after scheduling but
            // before the run fires.
            ScheduledFuture<?> future = executor.schedule(() -> {
                if (running.get()) { // 检查是否还在运行
                    task.execute();
                }
            }, delay, TimeUnit.MILLISECONDS);
            // A new future under an existing id overwrites the stored one, so cancel reaches only
            // the latest run.
            futures.put(task.taskId, future);
        } catch (Exception e) {
            DebugLog.warn(TAG + " 执行调度 异常" + e.getMessage());
        }
    }

    /**
     * 取消任务
     */
    public void cancel(String taskId) {
        try {
            ScheduledFuture<?> f = futures.remove(taskId);
            if (f != null) {
                f.cancel(false);
                DebugLog.info(TAG + " 取消调度任务 [TaskId: " + taskId + "]");
            }
        } catch (Exception e) {
            DebugLog.info(TAG + " 取消调度任务异常 " + e.getMessage());
        }
    }

    /**
     * 检查指定的SCHEDULE任务是否存在
     *
     * @param taskId 任务ID
     * @return true 如果任务存在，false 否则
     */
    public boolean hasFuture(String taskId) {
        return futures.containsKey(taskId);
    }

    /**
     * 获取当前Schedule调度任务数量
     */
    public int getFutureCount() {
        return futures.size();
    }

    /**
     * 启动定期清理
     */
    public final void scheduleCleanup() {
        try {
            // The first sweep comes after 60 s, then each one 60 s after the previous one ends.
            // cleanupIfRunning skips the sweep while stopped.
            cleanupFuture = executor.scheduleWithFixedDelay(this::cleanupIfRunning, 60000, 60000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 启动清理任务异常 "));
        }
    }

    // 调度器运行中时由定期任务调用
    private void cleanupIfRunning() {
        if (running.get()) {
            cleanupExpired();
        }
    }

    /**
     * 清理过期任务引用
     */
    public final void cleanupExpired() {
        try {
            Iterator<Map.Entry<String, ScheduledFuture<?>>> it = futures.entrySet().iterator();
            while (it.hasNext()) {
                ScheduledFuture<?> future = it.next().getValue();
                // Futures still waiting are kept. Removing through the iterator is permitted on a
                // ConcurrentHashMap while other threads add futures.
                if (future != null && (future.isDone() || future.isCancelled())) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 清理过期任务异常: "));
        }
    }
}
