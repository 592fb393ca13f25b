/*
 * Serves interstitial ads from a static pool of preloaded entries, as BannerAdLoader does for
 * banners, but an entry is only served after its ad has rendered. A cache-mode load adds its entry
 * on load success, marks it rendered on render success and removes it on render failure. A normal
 * load delivers load success and render success separately. It schedules the next refill on render
 * success or when no ad arrives, not on load success. Load and render failures have separate
 * notify methods, reported under stage load or render.
 */
package com.alsatro.sdk.adloader;

import android.content.Context;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.adcache.AdCacheEntry;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.chainmanager.AdChainManager;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.interstitial.BidLoader;
import com.alsatro.sdk.interstitial.InterstitialAdController;
import com.alsatro.sdk.support.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InterstitialAdLoader2 extends AdChainManager {
    public static final String LOG_PREFIX = "插屏->";
    /**
     * Static and separate from the banner pool; requestCachedAd scans it while holding the list's
     * lock.
     */
    public static final List<AdCacheEntry> CACHE_POOL = Collections.synchronizedList(new ArrayList<>());
    /**
     * Overwritten by each InterstitialLoadTask.run, so it refers to the latest load.
     */
    public InterstitialAdController controller;
    /**
     * Entry from the most recent cache-mode load. onRenderSuccess marks the entry that its own
     * load created.
     */
    public AdCacheEntry cachedEntry;


    public void requestCachedAd(Context ctx, BXAdConfig config, BXInteractionAdListener callback) {
        try {
            applyConfig("INTERSTITIAL", config);
            if (metrics != null) {
                metrics.onLoadStart();
            }

            if (config == null || callback == null) {
                notifyLoadFailure(false, callback, "config或callback为空,广告请求取消");
                return;
            }

            if (CACHE_POOL.size() > 0) {
                AdLog.info(LOG_PREFIX + "缓存池目前存在 " + CACHE_POOL.size() + " 条广告 : " +CACHE_POOL);
                synchronized (CACHE_POOL) {
                    String placementId = config.getPlacementId();
                    for (int i = 0; i < CACHE_POOL.size(); i++) {
                        AdCacheEntry entry = CACHE_POOL.get(i);
                        if (entry != null) {
                            if (entry.getPlacementId().equals(placementId) &&
                                    entry.isTemplateReady() && entry.getRendered()) {
                                BXTemplateAd ad = entry.getTemplateAd();
                                if (ad != null) {
                                    AdLog.debug(LOG_PREFIX + "缓存池存在广告位Id: " + placementId);

                                    BidLoader controller = entry.getAdSource();
                                    // Only InterstitialAdController sources are rebound to this
                                    // loader's metrics, loader and tracker.
                                    if (controller instanceof InterstitialAdController) {
                                        ((InterstitialAdController) controller).init(metrics, loader, tracker);
                                    }
                                    if (metrics != null) {
                                        metrics.onCacheLoadSuccess();
                                    }

                                    // The entry leaves the pool and the refill starts at once,
                                    // before the callbacks run. Load success is delivered at once;
                                    // render success follows 100 ms later on the main thread, so
                                    // callers always see load before render.
                                    CACHE_POOL.remove(entry);
                                    scheduleLoad(ctx, config, false);
                                    try {
                                        callback.onLoadSuccess(ad);
                                    } catch (Throwable t) {
                                        ErrorLogger.log(LOG_PREFIX + "缓存广告回调异常: ", t);
                                    }
                                    PlatformSdk.MainThreadHolder.getHandler().postDelayed(() -> {
                                        if (callback != null) {
                                            callback.onRenderSuccess(ad);
                                        }
                                    }, 100);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            AdLog.info(LOG_PREFIX + "缓存池没有该广告位,重新请求广告");
            // Miss: a normal-mode load whose results go to callback.
            loadAd(ctx, config, callback, false);
        }catch (Throwable e){
            notifyLoadFailure(false, callback, "请求异常: " + e);
        }
    }
    /**
     * Cache mode only logs. Otherwise metrics gets stage render and the callback gets
     * onRenderFailed, both with -6001 and the reason after the render-failure prefix.
     */
    public final void notifyRenderFailure(boolean isCacheMode, BXInteractionAdListener callback, String reason) {
        if (isCacheMode) {
            AdLog.error(LOG_PREFIX + "缓存广告渲染失败: " + reason);
        } else {
            if (metrics != null) {
                metrics.onLoadFail("render", -6001, LOG_PREFIX + "渲染失败->" + reason);
            }
            if (callback != null) {
                callback.onRenderFailed(-6001, LOG_PREFIX + "渲染失败->" +reason);
            }
        }
    }
    /**
     * isVideo true with an executor delays the refill by AdConfig2.cacheLoadDelay seconds;
     * otherwise it starts now and only submits a task. isVideo true with a null executor still
     * refills at once.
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
     * A cache-mode load has no callback; its results only feed CACHE_POOL.
     */
    private void startCacheLoad(Context ctx, BXAdConfig cfg) {
        AdLog.error("===========" +LOG_PREFIX+"开始请求缓存广告===========");
        loadAd(ctx, cfg, null, true);
    }
    /**
     * Runs the load on the platform executor; a failure to submit is reported as a load failure in
     * the given mode.
     */
    public final void loadAd(Context context, BXAdConfig config, BXInteractionAdListener callback, boolean isCacheMode) {
        try{
            PlatformSdk.getExecutor().submit(new InterstitialLoadTask(this, context, config, isCacheMode, callback));
        }catch (Throwable e){
            notifyLoadFailure(isCacheMode, callback, "广告load异常: " + e);
        }
    }
    /**
     * Cache mode only logs. Otherwise metrics gets stage load and the callback gets onLoadFailed,
     * both with -6001 and the prefixed reason.
     */
    public final void notifyLoadFailure(boolean isCacheMode, BXInteractionAdListener callback, String reason) {
        if (isCacheMode) {
            AdLog.error(LOG_PREFIX + "缓存广告请求失败: " + reason);
        } else {
            if (metrics != null) {
                metrics.onLoadFail("load", -6001, LOG_PREFIX+reason);
            }
            if (callback != null) {
                callback.onLoadFailed(-6001, LOG_PREFIX + reason);
            }
        }
    }


    /**
     * One load attempt whose listener routes results by toCache to CACHE_POOL or to listener.
     */
    private static class InterstitialLoadTask implements Runnable {

        private final InterstitialAdLoader2 owner;
        private final Context context;
        private final BXAdConfig config;
        private final boolean toCache;
        private final BXInteractionAdListener listener;
        /**
         * volatile because run writes it and the listener's callbacks read it, and those may run
         * on another thread.
         */
        private volatile InterstitialAdController controller;
        public InterstitialLoadTask(InterstitialAdLoader2 owner, Context context, BXAdConfig config, boolean toCache, BXInteractionAdListener listener) {
            this.owner = owner; this.context = context; this.config = config; this.toCache = toCache;
            this.listener = listener;
        }
        public void run() {
            // Each run replaces the owner's controller, and a cached entry stores the controller
            // created by this run.
            controller = new InterstitialAdController(context, config);
            owner.controller = controller;
            controller.setTracker(owner.tracker);
            // Unlike the banner task, toCache is not passed to the controller; the listener alone
            // decides where results go.
            controller.loadInteractionAd(new InterstitialLoadListener(this));

        }
        private static class InterstitialLoadListener implements BXInteractionAdListener{

            private final InterstitialLoadTask task;
            /**
             * Set only by a cache-mode load success and read by the render callbacks of the same
             * load, so each load marks or removes only its own entry.
             */
            private volatile AdCacheEntry entry;

            InterstitialLoadListener(InterstitialLoadTask task) {
                this.task = task;
            }

            @Override
            public void onLoadSuccess(BXTemplateAd ad) {
                try {
                    if (task.toCache) {
                        // The entry stores this task's controller as source; cachedEntry on the
                        // owner is overwritten by each newer cache load.
                        entry = new AdCacheEntry(ad, task.config.getPlacementId(), task.controller);
                        task.owner.cachedEntry = entry;
                        task.owner.addCachedAd(entry, CACHE_POOL, "插屏缓存广告");
                    } else {
                        // No refill is scheduled on normal load success; it waits for render
                        // success.
                        if (task.listener != null&&ad!=null) {
                            if (task.owner.metrics != null) task.owner.metrics.onNetworkLoadSuccess();
                            task.listener.onLoadSuccess(ad);
                        } else {
                            // A null ad or missing listener is a load failure and starts a refill
                            // at once.
                            task.owner.notifyLoadFailure(false, task.listener, "未请求到有效广告");
                            task.owner.scheduleLoad(task.context, task.config, false);
                        }
                    }
                }catch (Throwable error){
                    // Errors here, including those thrown by the listener, become load failures in
                    // this task's mode.
                    task.owner.notifyLoadFailure(task.toCache, task.listener, "请求完成后,处理出现异常:" + error);
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                // Load failures start no retry in either mode.
                task.owner.notifyLoadFailure(task.toCache, task.listener, msg);
            }

            @Override
            public void onRenderSuccess(BXTemplateAd ad) {
                try {
                    // In cache mode only the entry from this load is marked, and the ad argument
                    // is not checked.
                    if (task.toCache) {
                        if (entry != null) {
                            entry.setRendered(true);
                        }
                    }
                    else {
                        // The refill starts only after the listener has received the rendered ad.
                        if (task.listener != null && ad != null) {
                            task.listener.onRenderSuccess(ad);
                            // material type 4 delays the next cache request
                            task.owner.scheduleLoad(task.context, task.config, ad.getMaterialType() == 4);
                        }else {
                            // A null ad or listener is reported as a render failure, followed by
                            // an immediate refill.
                            task.owner.notifyRenderFailure(false, task.listener, "广告渲染对象为空");
                            task.owner.scheduleLoad(task.context, task.config, false);
                        }
                    }
                }catch (Throwable error){
                    // Errors in render handling, including listener exceptions, become render
                    // failures in this task's mode.
                    task.owner.notifyRenderFailure(task.toCache, task.listener, "渲染出现异常:" + error);
                }
            }

            @Override
            public void onRenderFailed(int code, String msg) {
                // In cache mode the pooled entry that failed to render leaves the pool.
                if (task.toCache && entry != null) {
                    CACHE_POOL.remove(entry);
                }
                // In cache mode this only logs; the entry has already been removed above.
                task.owner.notifyRenderFailure(task.toCache, task.listener, msg);
            }
        }
    }





}
