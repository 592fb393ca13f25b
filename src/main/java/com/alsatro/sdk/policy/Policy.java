package com.alsatro.sdk.policy;

/**
 * 请求策略
 *
 */

public interface Policy {

    /**
     * 是否可用
     *
     * @param tKey 请求标识
     * @return 是否允许
     */
    boolean isAllowed(String tKey);

    /**
     * 最大链路失败重试次数
     */
    default int maxRetries() {
        return 0;
    }

    /**
     * 本地缓存缓存时长
     */
    default long expireInterval() {
        // 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
        return 30 * 60 * 1000L;
    }

    /**
     * 请求服务器间隔 两次请求间隔 默认2s
     */
    default long minDelay() {
        // 2 * 1000 = 2000 ms, two seconds.
        return 2 * 1000L;
    }

}
