/*
 * Coordinates retries of failed sends. submit wraps a payload in a SelfContainedRetryTask, stores
 * it in tasks under its taskId and asks the RetryScheduler for the first delayed run. The task
 * sends itself and reports back through the RetryCallback methods here. A success stops the task
 * and onTaskStopped drops it from the map. A failure reaches onTaskCompleted, which counts the
 * attempt and either reschedules the task or drops it. start must run before submit, because
 * config, endpoint and the scheduler's running flag are set there, and stop cancels pending runs,
 * then stops and clears every task.
 */
package com.alsatro.sdk.retry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.policy.Policy;

/**
 * 重试管理器 - RetryManager 协调调度器并持有任务引用
 * <p>
 * 这个类负责管理重试任务的生命周期，包括提交、取消、停止等操作。
 */
public class RetryManager implements RetryCallback {
    public static final String TAG = "RetryManager";

    public final RetryScheduler scheduler;
    /**
     * Holds each live task by id. Entries leave through cancel, stop, or onTaskStopped after a
     * success or after the last allowed attempt. A second submit with the same id replaces the
     * earlier entry.
     */
    public final Map<String, SelfContainedRetryTask> tasks = new ConcurrentHashMap<>(); // taskId -> Task映射

    public Policy config;
    public String endpoint;

    // 运行状态管理
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 构造函数
     *
     * @param executor 线程池执行器
     */
    public RetryManager(ScheduledExecutorService executor) {
        this.scheduler = new RetryScheduler(executor);
    }

    /**
     * 启动重试管理器
     *
     * @param config   重试策略配置
     * @param endpoint 目标端点
     */
    public void start(Policy config, String endpoint) {
        try {
            // Only the call that flips running from false to true stores config and endpoint and
            // starts the scheduler. Later calls while running change nothing.
            if (running.compareAndSet(false, true)) {
                this.config = config;
                this.endpoint = endpoint;
                scheduler.start(config);
                DebugLog.info(TAG + " 重试管理器已启动");
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + "重试 启动 异常"));
        }
    }

    /**
     * 生成或复用taskId
     *
     * @param eventKey 事件键，可选参数
     * @return 生成的taskId
     */
    public final String generateTaskId(String eventKey) {
        // An event key gives a fixed id, so every submit for the same event lands on the same map
        // entry and scheduler future. Without one, the id is built from the current millisecond
        // and the calling thread's identity hash, so two calls on one thread in the same
        // millisecond get the same id.
        if (eventKey != null && !eventKey.isEmpty()) {
            // 基于eventKey生成固定的taskId，确保同一event的重试使用相同taskId
            return "event_" + eventKey;
        } else {
            // 生成新的taskId
            return "retry_" + System.currentTimeMillis() + "_" +
                    System.identityHashCode(Thread.currentThread());
        }
    }

    /**
     * 停止重试管理器
     */
    public void stop() {
        try {
            if (running.compareAndSet(true, false)) {
                DebugLog.info(TAG + " 停止重试管理器");

                // 停止调度器
                scheduler.stop();

                // 停止所有任务
                for (SelfContainedRetryTask task : tasks.values()) {
                    // The scheduler was stopped first, so queued runs are cancelled and any that
                    // still fire skip execute. stop(false) calls back onTaskStopped, which removes
                    // the entry while this loop walks the concurrent map, and clear then drops
                    // anything left.
                    task.stop(false);
                }
                tasks.clear();
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + "重试 停止 异常"));
        }
    }

    /**
     * 提交重试任务
     *
     * @param payload  要重试的载荷
     * @param eventKey 事件标识，用于生成taskId
     */
    public void submit(JSONObject payload, String eventKey) {
        // The task captures the endpoint as it is now. If start has not run yet, scheduleRetry
        // logs and returns, so the task stays in tasks with no future. The first delay is computed
        // while the task's attempts is still 0, so it equals minDelay.
        try {
            // 生成taskId
            String taskId = generateTaskId(eventKey);

            // 创建自包含的重试任务
            SelfContainedRetryTask task = new SelfContainedRetryTask(
                    taskId, payload, eventKey, endpoint, this
            );

            // 添加到任务列表
            tasks.put(taskId, task);

            // 安排第一次重试（第1次重试）
            scheduler.scheduleRetry(task, 1);

            DebugLog.info(TAG + " 创建重试任务 [TaskId: " + taskId + ", EventKey: " + eventKey + "]");

        } catch (Exception e) {
            DebugLog.info(TAG + " 重试 任务" + e.getMessage());
        }
    }

    /**
     * 取消重试任务
     *
     * @param taskId 任务ID
     */
    public void cancel(String taskId) {
        if (taskId == null || taskId.isEmpty()) return;

        // The scheduled future is cancelled before the task is removed and stopped. stop(false)
        // then calls onTaskStopped, whose second remove finds nothing.
        try {
            // 从调度器中取消
            scheduler.cancel(taskId);

            // 从任务列表中移除
            SelfContainedRetryTask task = tasks.remove(taskId);
            if (task != null) {
                task.stop(false);
                DebugLog.info(TAG + " 取消重试任务 [TaskId: " + taskId + "]");
            }
        } catch (Exception e) {
            DebugLog.info(TAG + " 重试 任务取消" + e.getMessage());
        }
    }

    // ========== RetryCallback 接口实现 ==========

    @Override
    public void onTaskStopped(String taskId, boolean success, String eventKey) {
        // 从任务列表中移除已完成的任务
        if (tasks != null) {
            tasks.remove(taskId);
        }
    }

    /**
     * Called by a task after a failed send. Example with maxRetries 3: the first failure raises
     * attempts to 1 and reschedules, and the second raises it to 2 and reschedules. The third
     * raises it to 3, which is not below 3, so the entry is dropped, and the payload has been sent
     * three times in all. When the manager is not running or the task is gone, the failure is only
     * logged.
     */
    @Override
    public void onTaskCompleted(String taskId, boolean success) {
        // 检查重试管理器是否正常运行
        if (!running.get() || config == null) {
            DebugLog.warn(TAG + " 重试管理器未启动或配置不完整");
            return;
        }

        // 从任务列表中获取任务信息
        SelfContainedRetryTask task = tasks.get(taskId);
        if (task == null) {
            DebugLog.warn(TAG + " 尝试重新调度不存在的重试任务: " + taskId);
            return;
        }

        try {
            int maxRetries = config.maxRetries();
            // Attempts is raised before the scheduler computes the next delay, so the wait after
            // the n-th failure is minDelay times 2 to the n, capped by computeDelay.
            int currentAttempts = task.incrementAttempts();

            // 检查是否还需要继续重试
            if (currentAttempts < maxRetries) {
                // 继续重试
                scheduler.scheduleRetry(task, currentAttempts);
                DebugLog.info(TAG + " 重新调度重试任务 [TaskId: " + taskId + ", EventKey: " + task.eventKey +
                        ", 第" + currentAttempts + "次]");
            } else {
                // 达到最大重试次数，停止重试
                DebugLog.error(TAG + " 重试任务达到最大重试次数，停止重试 [TaskId: " + taskId +
                        ", EventKey: " + task.eventKey + ", 总次数: " + currentAttempts + "]");
                // Only the map entry is removed here. No further run is scheduled for this task.
                onTaskStopped(taskId, false, task.eventKey);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 调度重试任务异常: "));
        }
    }

    /**
     * 获取任务数量
     */
    public int getTaskCount() {
        return tasks.size();
    }

    /**
     * 获取已安排的任务数量
     */
    public int getScheduledCount() {
        // Counts futures the scheduler still holds. These include runs that already fired, until
        // the periodic cleanup removes them or the same id is scheduled again.
        return scheduler.getFutureCount();
    }

    /**
     * 获取指定的重试任务
     *
     * @param taskId 任务ID
     * @return 重试任务，如果不存在则返回null
     */
    public SelfContainedRetryTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * 检查指定的重试任务是否存在
     *
     * @param taskId 任务ID
     * @return true 如果任务存在，false 否则
     */
    public boolean hasTask(String taskId) {
        // The argument is looked up as given, like getTask. A null argument finds no task.
        return taskId != null && tasks.containsKey(taskId);
    }
}
