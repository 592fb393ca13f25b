/*
 * Carries one payload through repeated sends to a fixed endpoint and acts as its own response
 * callback. execute sends the payload through the NetworkClient singleton. onSuccess stops the
 * task and reports onTaskStopped, while onFailed and an exception during the send report
 * onTaskCompleted, so the listener decides whether to run it again. attempts feeds computeDelay
 * and is raised only through incrementAttempts, which the listener calls. stopped turns execute
 * into a no-op and lets stop notify at most once.
 */
package com.alsatro.sdk.retry;

import org.json.JSONObject;

import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.net.NetworkClient;
import com.alsatro.sdk.net.ResponseCallback;
import com.alsatro.sdk.policy.Policy;

/**
 * 自包含的重试任务（直接引用listener）
 * <p>
 * 这个类代表一个重试任务，包含了重试所需的所有信息和逻辑。
 */
public class SelfContainedRetryTask implements ResponseCallback {

    public static final String TAG = "SelfContainedRetryTask";

    public final String taskId;
    public final String eventKey;
    public final JSONObject payload;
    public final String endpoint;
    public final RetryCallback listener;
    public final long createTime;
    public boolean stopped = false;
    /**
     * Number of failed attempts counted so far. It stays 0 until the listener's first
     * incrementAttempts.
     */
    public int attempts = 0;

    /**
     * 构造函数
     *
     * @param taskId   任务ID
     * @param payload  重试的载荷
     * @param eventKey 事件键
     * @param endpoint 目标端点
     * @param listener 重试监听器
     */
    public SelfContainedRetryTask(String taskId, JSONObject payload, String eventKey,
                                  String endpoint, RetryCallback listener) {
        this.taskId = taskId;
        this.payload = payload;
        this.eventKey = eventKey;
        this.endpoint = endpoint;
        this.listener = listener;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * 获取当前重试次数
     *
     * @return 重试次数
     */
    public int getAttempts() {
        return attempts;
    }

    /**
     * 增加重试次数
     *
     * @return 更新后的重试次数
     */
    public int incrementAttempts() {
        return ++attempts;
    }

    /**
     * 检查任务是否已停止
     *
     * @return true 如果任务已停止，false 否则
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * 停止重试任务
     *
     * @param success 是否成功完成
     */
    public void stop(boolean success) {
        // The flag keeps a second stop from logging or notifying again, so onTaskStopped fires at
        // most once per task.
        if (!stopped) {
            stopped = true;
            DebugLog.info(TAG + " 停止重试 [TaskId: " + taskId +
                    ", EventKey: " + eventKey + ", 成功: " + success + ", 总重试次数: " + attempts + "]");
            // 通知监听器
            if (listener != null) {
                listener.onTaskStopped(taskId, success, eventKey);
            }
        }
    }

    /**
     * 计算重试延迟（指数退避）
     *
     * @param config 重试策略配置
     * @return 延迟时间（毫秒）
     */
    public long computeDelay(Policy config) {
        if (config == null) {
            return 2000L; // 默认2秒
        }

        // Example with minDelay 1000: attempts 0 gives 1000 ms, 3 gives 8000 ms, and 9 gives
        // 512000 ms, which is capped at 300000 ms.
        long minDelay = config.minDelay();
        // 指数退避：minDelay * 2^attempts，但不超过5分钟
        return Math.min((long) Math.pow(2.0, attempts) * minDelay, 300000L);
    }

    /**
     * 执行重试任务
     */
    public void execute() {
        // A task stopped after its run was queued returns here without sending.
        if (stopped) {
            return;
        }

        try {
            // attempts counts failures already seen, so the send about to happen is number
            // attempts plus one.
            DebugLog.info(TAG + " 执行重试请求 [TaskId: " + taskId +
                    ", EventKey: " + eventKey + ", 第" + (attempts + 1) + "次]");

            // 使用NetworkClient发送数据
            NetworkClient.Holder.getInstance().send(
                    endpoint,
                    payload.toString(),
                    true,
                    this
            );

        } catch (Exception e) {
            // Any exception while building or handing off the request, such as a null payload
            // throwing on toString, counts as a failed attempt. It reaches the listener the same
            // way onFailed does.
            DebugLog.error(TAG + " 重试请求执行异常: " + e.getMessage() +
                    " [TaskId: " + taskId + ", EventKey: " + eventKey + "]");
            // 通知监听器
            if (listener != null) {
                listener.onTaskCompleted(taskId, false);
            }
        }
    }

    // ========== ResponseCallback 接口实现 ==========

    @Override
    public void onSuccess(byte[] data) {
        DebugLog.info(TAG + " 重试成功 [TaskId: " + taskId + ", EventKey: " + eventKey + "]");
        stop(true); // 成功时停止任务并通知监听器
    }

    @Override
    public void onFailed(int code, String message) {
        DebugLog.error(TAG + " 重试失败 [TaskId: " + taskId +
                ", EventKey: " + eventKey + ", 错误码: " + code + ", 错误信息: " + message + "]");
        // 失败时通知监听器，但不停止任务（让manager决定是否重试）
        if (listener != null) {
            // The task stays live here. The listener counts the attempt and either schedules
            // another run or drops the task.
            listener.onTaskCompleted(taskId, false);
        }
    }

    // ========== 任务元信息方法 ==========

    /**
     * 获取任务存活时间
     *
     * @return 存活时间（毫秒）
     */
    public long getAge() {
        // Measured from construction, not from the first send, so it includes the initial delay.
        return System.currentTimeMillis() - createTime;
    }

    @Override
    public String toString() {
        return "SelfContainedRetryTask{" +
                "taskId='" + taskId + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", createTime=" + createTime +
                ", age=" + getAge() +
                ", stopped=" + stopped +
                '}';
    }
}
