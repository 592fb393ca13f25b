package com.alsatro.sdk.retry;

/**
 * 重试回调接口
 */
public interface RetryCallback {
    /**
     * 任务停止回调
     */
    void onTaskStopped(String taskId, boolean success, String eventKey);

    /**
     * 任务一次重试尝试失败后的回调，由接收方决定是否继续重试
     */
    void onTaskCompleted(String taskId, boolean success);
}
