/*
 * Serves native feed ads for a placement from a process-wide cache when one is ready, and
 * otherwise loads one in the background through a NativeFeedAd. On a hit, loadNativeAd removes the
 * entry, binds it to this manager, hands it to the listener and queues a cache-only refill. On a
 * miss, it submits a LoadTask to the platform executor. That task's LoadCallback either delivers
 * the ad to the caller or, for cache-only loads, stores it in CACHE together with its loader.
 * Cache-only loads never reach a listener or the failure metrics, and their failures are only
 * logged.
 */
package com.alsatro.sdk.adloader;

import android.content.Context;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAd;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAdListener;
import com.alsatro.sdk.adcache.AdCacheEntry;
import com.alsatro.sdk.chainmanager.AdChainManager;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.interstitial.BidLoader;
import com.alsatro.sdk.interstitial.NativeFeedAd;
import com.alsatro.sdk.support.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAdCache extends AdChainManager {

    public static final String LOG_PREFIX = "自渲染信息流->";
    /**
     * Static, so every NativeAdCache instance shares one pool; each entry holds the ad, its
     * placement id and the loader that fetched it.
     */
    public static final List<AdCacheEntry> CACHE = Collections.synchronizedList(new ArrayList<>());

    /**
     * Set by each LoadTask.run to the loader that task creates, so it refers to whichever task ran
     * last.
     */
    public NativeFeedAd controller;

    public void loadNativeAd(Context context, BXAdConfig config, BXNativeAdListener listener) {
        try {
            applyConfig("NATIVE", config);
            if (metrics != null) {
                metrics.onLoadStart();
            }
            // The start event is sent before this check, so a rejected call still reports a start
            // followed by a load failure.
            if (config == null || listener == null) {
                notifyFailure(false, listener, "config或callback为空,广告请求取消");
                return;
            }
            if (CACHE.size() > 0) {
                AdLog.info(LOG_PREFIX + "缓存池目前存在 " + CACHE.size() + " 条广告 : " + CACHE);
                // Iterating a synchronized list needs its own lock; removing the hit inside the
                // loop is harmless because the method returns before the iterator advances again.
                synchronized (CACHE) {
                    String adId = config.getPlacementId();
                    for (AdCacheEntry adcache : CACHE) {
                        // An entry qualifies only when its placement id matches and it reports a
                        // native ad ready; for example, with entries for A and B, a request for B
                        // skips the A entry.
                        if (adcache == null || !adcache.getPlacementId().equals(adId)
                                || !adcache.isNativeReady()) { continue; }
                        BXNativeAd nativeAd = adcache.getNativeAd();
                        if (nativeAd == null) { continue; }
                        AdLog.debug(LOG_PREFIX + "缓存池存在广告位Id: " + adId);
                        BidLoader bid = adcache.getAdSource();
                        // Binds the cached loader to this manager's current metrics, loader and
                        // tracker before the ad is handed out.
                        if (bid instanceof NativeFeedAd) {
                            ((NativeFeedAd) bid).init(metrics, loader, tracker);
                        }
                        if (metrics != null) {
                            metrics.onCacheLoadSuccess();
                        }
                        CACHE.remove(adcache);
                        // The hit is removed before the refill is queued, so the pool regains one
                        // entry for this placement once the background load succeeds.
                        requestCacheAd(context, config);
                        // Callback errors are only logged, so a faulty listener cannot turn an
                        // already delivered ad into a reported failure.
                        try {
                            listener.onSuccess(nativeAd);
                        } catch (Throwable callbackError) {
                            AdLog.error(LOG_PREFIX + "回调异常: " + callbackError);
                        }
                        return;
                    }
                }
            }
            AdLog.info(LOG_PREFIX + "缓存池没有该广告位,重新请求广告");
            submitLoad(context, config, listener, false);
        } catch (Throwable throwable) {
            // Any exception here is reported as a load failure to the same listener.
            notifyFailure(false, listener, "请求异常: " + throwable);
        }
    }

    public final void requestCacheAd(Context context, BXAdConfig config) {
        AdLog.error("===========" + LOG_PREFIX + "开始请求缓存广告===========");
        submitLoad(context, config, null, true);
    }

    /**
     * Only the submission is guarded here; failures during the load itself arrive through
     * LoadCallback.
     */
    public final void submitLoad(
            Context context, BXAdConfig config, BXNativeAdListener listener, boolean cacheOnly) {
        try {
            PlatformSdk.getExecutor().submit(new LoadTask(this, context, config, cacheOnly, listener));
        } catch (Throwable throwable) {
            notifyFailure(cacheOnly, listener, "广告load异常: " + throwable);
        }
    }

    /**
     * Shared failure path: cacheOnly loads have no caller waiting, so they are logged and skip the
     * metrics and the listener, while direct failures all use code -6001 with the prefix added.
     */
    public final void notifyFailure(boolean cacheOnly, BXNativeAdListener listener, String message) {
        if (cacheOnly) {
            AdLog.error(LOG_PREFIX + "缓存广告请求失败: " + message);
            return;
        }
        if (metrics != null) {
            metrics.onLoadFail("load", -6001, LOG_PREFIX + message);
        }
        if (listener != null) {
            listener.onFailed(-6001, LOG_PREFIX + message);
        }
    }

    public static class LoadTask implements Runnable {
        public final NativeAdCache owner;
        public final Context context;
        public final BXAdConfig config;
        public final boolean cacheOnly;
        public final BXNativeAdListener listener;
        private volatile NativeFeedAd feedLoader;

        public LoadTask(
                NativeAdCache owner,
                Context context,
                BXAdConfig config,
                boolean cacheOnly,
                BXNativeAdListener listener) {
            this.owner = owner;
            this.context = context;
            this.config = config;
            this.cacheOnly = cacheOnly;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Kept on the task so a cache-only success can store the loader together with its ad.
            feedLoader = new NativeFeedAd(context, config);
            owner.controller = feedLoader;
            feedLoader.setTracker(owner.tracker);
            feedLoader.loadAd(new LoadCallback(this), cacheOnly);
        }

        public static class LoadCallback implements BXNativeAdListener {
            public final LoadTask task;

            public LoadCallback(LoadTask task) {
                this.task = task;
            }

            @Override
            public void onFailed(int code, String message) {
                task.owner.notifyFailure(task.cacheOnly, task.listener, message);
            }

            @Override
            public void onSuccess(BXNativeAd data) {
                try {
                    // A cache-only success is stored and returns early, so it neither reaches a
                    // listener nor triggers another refill.
                    if (task.cacheOnly) {
                        task.owner.addCachedAd(
                                new AdCacheEntry(data, task.config.getPlacementId(), task.feedLoader),
                                CACHE, "自渲染信息流缓存广告");
                        return;
                    }
                    // A missing listener or ad is reported as a failure, yet the refill below
                    // still runs.
                    if (task.listener == null || data == null) {
                        task.owner.notifyFailure(
                                false, task.listener, "未请求到有效广告");
                    } else {
                        if (task.owner.metrics != null) {
                            task.owner.metrics.onNetworkLoadSuccess();
                        }
                        task.listener.onSuccess(data);
                    }
                    // Refill the cache after every direct request
                    task.owner.requestCacheAd(task.context, task.config);
                } catch (Throwable throwable) {
                    // An exception thrown by the caller's onSuccess also lands here, so an ad
                    // already delivered is followed by a failure report, and the refill is
                    // skipped.
                    task.owner.notifyFailure(
                            task.cacheOnly, task.listener, "请求完成后,处理出现异常:" + throwable);
                }
            }
        }
    }
}
