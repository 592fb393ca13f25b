/*
 * Holds fixed request settings: maximum count, timeout, interval, a cache switch and a preload
 * switch. Values come from the no-argument defaults, the full constructor or the Builder. The
 * Builder's field defaults match the no-argument constructor. isAllowed depends only on enabled,
 * and the retry, expiry and delay values fall back to the Policy defaults.
 */
package com.alsatro.sdk.policy;

/**
 * 请求控制策略
 *
 */
public class RequestPolicy implements Policy {

    /**
     * 创建策略构建器
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 广告请求允许最大数
     */
    public final int maxCount;

    /**
     * 广告请求超时时间
     */
    public final long timeoutMs;

    /**
     * 广告请求间隔
     */
    public final long intervalMs;

    /**
     * 是否允许使用缓存广告
     */
    public final boolean enabled;

    /**
     * 默认支持广告预加载
     */
    public final boolean preload;

    public RequestPolicy() {
        // Defaults are 50 requests, a 30000 ms (30 s) timeout, a 10000 ms (10 s) interval, and
        // both switches on.
        this(50, 30000L, 10000L, true, true);
    }

    /**
     * Values are stored as given, with no range checks, so zero or negative numbers pass through
     * unchanged.
     */
    public RequestPolicy(int maxCount, long timeoutMs, long intervalMs, boolean enabled, boolean preload) {
        this.maxCount = maxCount;
        this.timeoutMs = timeoutMs;
        this.intervalMs = intervalMs;
        this.enabled = enabled;
        this.preload = preload;
    }

    @Override
    public boolean isAllowed(String tKey) {
        //本地开关关闭 禁止启动缓存查询
        if (!enabled) {
            return false;
        }
        return true;
    }

    /**
     * 是否支持预加载
     */
    public boolean isPreload() {
        return preload;
    }

    /**
     * 广告缓存开关
     */
    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {

        /**
         * These defaults match the no-argument constructor, so builder().build() gives the same
         * values as new RequestPolicy().
         */
        public int maxCount = 50;

        public long timeoutMs = 30000L;

        public long intervalMs = 10000L;

        public boolean enabled = true;

        public boolean preload = true;

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setIntervalMs(long intervalMs) {
            this.intervalMs = intervalMs;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        /**
         * Each call copies the current builder values into a new immutable instance, so later
         * setter calls do not change policies already built.
         */
        public RequestPolicy build() {
            return new RequestPolicy(maxCount, timeoutMs, intervalMs, enabled, preload);
        }
    }


}
