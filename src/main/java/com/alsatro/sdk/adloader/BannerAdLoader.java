/*
 * Serves banner ads from a static pool of preloaded AdCacheEntry objects and keeps that pool
 * refilled. requestCachedAd looks for a ready template ad with the requested placement id. On a
 * hit it removes the entry, starts a cache-mode refill and hands the ad over; on a miss it calls
 * loadAd. loadAd submits a BannerLoadTask to the platform executor. That task's listener either
 * pools the result (cache mode) or delivers it and schedules the next refill.
 */
package com.alsatro.sdk.adloader;

import android.content.Context;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.adcache.AdCacheEntry;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.chainmanager.AdChainManager;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.interstitial.AdCache;
import com.alsatro.sdk.interstitial.BidLoader;
import com.alsatro.sdk.support.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BannerAdLoader extends AdChainManager {
    public static final String LOG_PREFIX = "Banner->";
    /**
     * Static, so every BannerAdLoader shares one pool; the scan in requestCachedAd holds the
     * list's own lock so its index-based get and remove stay consistent.
     */
    public static final List<AdCacheEntry> CACHE_POOL = Collections.synchronizedList(new ArrayList<>());
    /**
     * Overwritten by each BannerLoadTask.run with the AdCache it creates, so it refers to the
     * latest load.
     */
    public AdCache controller;

    public void requestCachedAd(Context ctx, BXAdConfig config, BXBannerAdListener callback) {
        try {
            // Runs before the null check, so it receives config even when that is null.
            applyConfig("BANNER", config);
            // Tracks the load start before this request begins.
            if (metrics != null) {
                metrics.onLoadStart();
            }
            if (config == null || callback == null) {
                notifyFailure(false, callback, "config或callback为空,广告请求取消");
                return;
            }
            // The size check outside the lock only skips the scan when the pool is empty; the loop
            // reads the size again under the lock.
            if (CACHE_POOL.size() > 0) {
                AdLog.info(LOG_PREFIX + "缓存池目前存在 " + CACHE_POOL.size() + " 条广告 : " +CACHE_POOL);
                synchronized (CACHE_POOL) {
                    String placementId = config.getPlacementId();
                    for (int i = 0; i < CACHE_POOL.size(); i++) {
                        AdCacheEntry entry = CACHE_POOL.get(i);
                        if (entry != null) {
                            // The first entry in pool order with the same placement id and a ready
                            // template ad is used; all others stay in the pool.
                            if (entry.getPlacementId().equals(placementId) && entry.isTemplateReady()) {
                                BXTemplateAd ad = entry.getTemplateAd();
                                if (ad != null) {
                                    AdLog.debug(LOG_PREFIX + "缓存池存在广告位Id: " + placementId);

                                    BidLoader controller = entry.getAdSource();
                                    // Only AdCache sources are rebound to this loader's metrics,
                                    // loader and tracker before the ad is handed out.
                                    if (controller instanceof AdCache) {
                                        ((AdCache) controller).init(metrics, loader, tracker);
                                    }
                                    if (metrics != null) {
                                        metrics.onCacheLoadSuccess();
                                    }
                                    // The entry is removed and the refill load starts, with no
                                    // delay, before the callback runs.
                                    CACHE_POOL.remove(entry);
                                    scheduleLoad(ctx, config, false);
                                    // A throwing callback is only logged, because the ad has
                                    // already left the pool and the refill has started.
                                    try {
                                        callback.onSuccess(ad);
                                    } catch (Throwable t) {
                                        ErrorLogger.log(LOG_PREFIX + "缓存广告回调异常: ", t);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            AdLog.info(LOG_PREFIX + "缓存池没有该广告位,重新请求广告");
            // Miss: a normal-mode load whose result goes straight to callback.
            loadAd(ctx, config, callback, false);
        }catch (Throwable e){
            notifyFailure(false, callback, "请求异常: " + e);
        }
    }

    private void startCacheLoad(Context ctx, BXAdConfig cfg) {
        AdLog.error("===========" +LOG_PREFIX+"开始请求缓存广告===========");
        loadAd(ctx, cfg, null, true);
    }
    /**
     * With isVideo true and an executor present, the refill waits AdConfig2.cacheLoadDelay
     * seconds; otherwise it runs now on the calling thread, which only submits a task. For
     * example, isVideo true with a null executor still refills at once.
     */
    public final void scheduleLoad(Context ctx, BXAdConfig cfg, boolean isVideo) {
        try {
            final Runnable task = () -> startCacheLoad(ctx, cfg);
            if (isVideo && executor != null) {
                executor.schedule(task, AdConfig2.cacheLoadDelay, TimeUnit.SECONDS);
            } else {
                task.run();
            }
        } catch (Throwable temp) {
            ErrorLogger.log(LOG_PREFIX+"请求缓存广告触发异常: ", temp);
        }
    }
    /**
     * The load runs on the platform executor; a failure to submit is reported like a load failure.
     * Cache-mode loads pass a null callback.
     */
    public final void loadAd(Context context, BXAdConfig config, BXBannerAdListener callback, boolean isCacheMode) {
        try{
            PlatformSdk.getExecutor().submit(new BannerLoadTask(this,context, config, isCacheMode, callback));
        }catch (Throwable e){
            notifyFailure(isCacheMode, callback, "广告load异常: " + e);
        }
    }

    /**
     * Cache mode only logs. Otherwise, for reason X, metrics gets stage load with -6001 and the
     * callback gets -6001 with the message Banner-> followed by X.
     */
    public final void notifyFailure(boolean isCacheMode, BXBannerAdListener callback, String reason) {
        if (isCacheMode) {
            AdLog.error(LOG_PREFIX + "缓存广告请求失败: " + reason);
        } else {
            if (metrics != null) {
                metrics.onLoadFail("load", -6001, LOG_PREFIX+reason);
            }
            if (callback != null) {
                callback.onFailed(-6001, LOG_PREFIX + reason);
            }
        }
    }

    /**
     * One load attempt; toCache decides whether the result goes to the pool or to listener.
     */
    private static class BannerLoadTask implements Runnable {
        private final BannerAdLoader owner;

        private final Context context;
        private final BXAdConfig config;
        private final boolean toCache;
        private final BXBannerAdListener listener;
        private AdCache controller;
        public BannerLoadTask(BannerAdLoader owner, Context context, BXAdConfig config, boolean toCache, BXBannerAdListener listener) {
            this.owner = owner; this.context = context; this.config = config; this.toCache = toCache;
            this.listener = listener;
        }
        public void run() {
            // Each run replaces the owner's controller. A cached entry built on success stores
            // the controller this run created.
            controller = new AdCache(context, config);
            owner.controller = controller;
            controller.setTracker(owner.tracker);
            controller.load(new BannerLoadListener(this), toCache);
        }
        private static class BannerLoadListener implements BXBannerAdListener {

            private final BannerLoadTask task;

            BannerLoadListener(BannerLoadTask task) {
                this.task = task;
            }

            @Override
            public void onFailed(int code, String msg) {
                // Cache-mode failures are only logged and trigger no retry.
                task.owner.notifyFailure(task.toCache, task.listener, msg);
            }

            @Override
            public void onSuccess(BXTemplateAd ad) {
                try{
                    if (task.toCache) {
                        // The entry records this task's AdCache as its source, the one
                        // requestCachedAd later rebinds.
                        task.owner.addCachedAd(new AdCacheEntry(ad, task.config.getPlacementId(), task.controller), CACHE_POOL, "Banner缓存广告");
                    } else {
                        if (task.listener != null&&ad!=null) {
                            // The network load success is tracked before the ad reaches the listener.
                            if (task.owner.metrics != null) task.owner.metrics.onNetworkLoadSuccess();
                            task.listener.onSuccess(ad);
                            // material type 4 delays the next cache request
                            task.owner.scheduleLoad(task.context, task.config, ad.getMaterialType() == 4);
                        } else {
                            // A null ad or missing listener counts as a failure, and a refill
                            // still starts at once.
                            task.owner.notifyFailure(false, task.listener, "未请求到有效广告");
                            task.owner.scheduleLoad(task.context, task.config, false);
                        }
                    }
                }catch (Throwable error){
                    task.owner.notifyFailure(task.toCache, task.listener, "请求完成后,处理出现异常:" + error);
                }
            }
        }
    }
}
