/*
 * Serves rewarded template ads for a placement from a shared cache when an entry is both loaded
 * and rendered, and otherwise loads one in the background through a RewardAdController. On a hit,
 * the entry is removed, passed on with a load callback and then a replayed render callback, and
 * followed by an immediate cache-only refill. On a miss, a LoadTask is submitted whose
 * LoadCallback delivers load and render results to the caller. For cache-only loads, that callback
 * adds the entry at load time and flags it rendered when its render succeeds. Refills after direct
 * loads are triggered from the render path and from the null-result paths.
 */
package com.alsatro.sdk.adloader;

import android.content.Context;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.adcache.AdCacheEntry;
import com.alsatro.sdk.chainmanager.AdChainManager;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.interstitial.BidLoader;
import com.alsatro.sdk.interstitial.RewardAdController;
import com.alsatro.sdk.buildinfo.AdConfig2;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RewardAdCache extends AdChainManager {

    public static final String TAG = "激励视频->";
    /**
     * Shared by all instances; an entry can sit here before its render finishes, which is why
     * lookups also test getRendered.
     */
    public static final List<AdCacheEntry> CACHE = Collections.synchronizedList(new ArrayList<>());

    /**
     * The latest entry created by a cache-only load. Each render callback marks the entry that
     * its own load created as rendered.
     */
    public AdCacheEntry cachedAd;
    /**
     * Overwritten by each LoadTask.run, so it holds the controller of the most recently started
     * load.
     */
    public RewardAdController controller;

    public void loadRewardVideo(Context context, BXAdConfig config, BXRewardAdListener listener) {
        try {
            applyConfig("REWARD_VIDEO", config);
            if (metrics != null) {
                metrics.onLoadStart();
            }
            if (config == null || listener == null) {
                notifyLoadFailure(false, listener, "config或callback为空,广告请求取消");
                return;
            }
            // size() is read without the lock as a quick check, and the lookup itself runs under
            // the lock.
            if (CACHE.size() > 0) {
                AdLog.info(TAG + "缓存池目前存在 " + CACHE.size() + " 条广告 : " + CACHE);
                synchronized (CACHE) {
                    String adId = config.getPlacementId();
                    for (AdCacheEntry adcache : CACHE) {
                        // Needs a matching placement id, a ready template and a finished render; a
                        // cache-only entry whose render is still pending is skipped, so the call
                        // falls through to a network load.
                        if (adcache == null || !adcache.getPlacementId().equals(adId)
                                || !adcache.isTemplateReady() || !adcache.getRendered()) { continue; }
                        BXTemplateAd template = adcache.getTemplateAd();
                        if (template == null) { continue; }
                        AdLog.debug(TAG + "缓存池存在广告位Id: " + adId);
                        // Trackers are bound and onCacheLoadSuccess is sent only when a tracker exists.
                        if (tracker != null) {
                            BidLoader bid = adcache.getAdSource();
                            if (bid instanceof RewardAdController) {
                                ((RewardAdController) bid).init(metrics, loader, tracker);
                            }
                            if (metrics != null) {
                                metrics.onCacheLoadSuccess();
                            }
                        }
                        // Removed under the lock so no other caller can take the same entry;
                        // returning right after keeps the iteration valid.
                        CACHE.remove(adcache);
                        // With delayed set to false, requestCacheAd runs now on this thread and
                        // only submits the background load.
                        scheduleLoad(context, config, false);
                        try {
                            listener.onLoadSuccess(template);
                        } catch (Throwable throwable) {
                            ErrorLogger.log(TAG + "缓存广告回调异常: ", throwable);
                        }
                        // The cached ad was rendered when it was stored, so its render callback is
                        // replayed on the main handler about 100 ms after onLoadSuccess has
                        // returned.
                        PlatformSdk.MainThreadHolder.getHandler().postDelayed(() -> {
                            if (listener != null) {
                                listener.onRenderSuccess(template);
                            }
                        }, 100L);
                        return;
                    }
                }
            }
            AdLog.info(TAG + "缓存池没有该广告位,重新请求广告");
            submitLoad(context, config, listener, false);
        } catch (Throwable throwable) {
            notifyLoadFailure(false, listener, "请求异常: " + throwable);
        }
    }

    // Refills the cache, after the configured delay when requested
    public final void scheduleLoad(Context context, BXAdConfig config, boolean delayed) {
        try {
            // Both branches end in a cache-only submitLoad; only the timing differs.
            Runnable task = () -> requestCacheAd(context, config);
            // Runs at once when no executor is set, even if a delay was asked for.
            if (delayed && executor != null) {
                executor.schedule(task, AdConfig2.cacheDelaySeconds, TimeUnit.SECONDS);
            } else {
                task.run();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log("激励视频->请求缓存广告触发异常: ", throwable);
        }
    }

    private void requestCacheAd(Context context, BXAdConfig config) {
        AdLog.error("===========" + TAG + "开始请求缓存广告===========");
        submitLoad(context, config, null, true);
    }

    /**
     * Shared by direct and cache-only loads; a rejected submission is reported through
     * notifyLoadFailure.
     */
    public final void submitLoad(
            Context context, BXAdConfig config, BXRewardAdListener listener, boolean cacheOnly) {
        try {
            PlatformSdk.getExecutor().submit(new LoadTask(this, context, config, cacheOnly, listener));
        } catch (Throwable throwable) {
            notifyLoadFailure(cacheOnly, listener, "广告load异常: " + throwable);
        }
    }

    /**
     * Routes like notifyLoadFailure but for render errors: it is tagged as render in metrics and
     * sent to onRenderFail, also with code -6001.
     */
    public final void notifyRenderFailure(
            boolean cacheOnly, BXRewardAdListener listener, String message) {
        if (cacheOnly) {
            AdLog.error(TAG + "缓存广告渲染失败: " + message);
            return;
        }
        if (metrics != null) {
            metrics.onLoadFail("render", -6001, TAG + "渲染失败->" + message);
        }
        if (listener != null) {
            listener.onRenderFail(-6001, TAG + "渲染失败->" + message);
        }
    }

    public final void notifyLoadFailure(
            boolean cacheOnly, BXRewardAdListener listener, String message) {
        if (cacheOnly) {
            AdLog.error(TAG + "缓存广告请求失败: " + message);
            return;
        }
        if (metrics != null) {
            metrics.onLoadFail("load", -6001, TAG + message);
        }
        if (listener != null) {
            listener.onLoadFailed(-6001, TAG + message);
        }
    }

    public static class LoadTask implements Runnable {
        public final RewardAdCache owner;
        public final Context context;
        public final BXAdConfig config;
        public final boolean cacheOnly;
        public final BXRewardAdListener listener;
        /**
         * Volatile because run sets it on the executor thread and LoadCallback reads it when
         * building the cache entry, possibly on another thread.
         */
        public volatile RewardAdController controller;

        public LoadTask(
                RewardAdCache owner,
                Context context,
                BXAdConfig config,
                boolean cacheOnly,
                BXRewardAdListener listener) {
            this.owner = owner;
            this.context = context;
            this.config = config;
            this.cacheOnly = cacheOnly;
            this.listener = listener;
        }

        @Override
        public void run() {
            controller = new RewardAdController(context, config);
            owner.controller = controller;
            controller.setTracker(owner.tracker);
            controller.loadAd(new LoadCallback(this), cacheOnly);
        }

        public static class LoadCallback implements BXRewardAdListener {
            public final LoadTask task;
            /**
             * Stays null for direct loads, so the removal and rendered flag in the render
             * callbacks apply only to cache-only loads.
             */
            private volatile AdCacheEntry entry;

            public LoadCallback(LoadTask task) {
                this.task = task;
            }

            @Override
            public void onLoadFailed(int code, String message) {
                task.owner.notifyLoadFailure(task.cacheOnly, task.listener, message);
            }

            @Override
            public void onLoadSuccess(BXTemplateAd data) {
                try {
                    if (task.cacheOnly) {
                        // The entry is cached before its render completes, and lookups skip it
                        // until onRenderSuccess flags it.
                        entry = new AdCacheEntry(data, task.config.getPlacementId(),
                                task.controller);
                        task.owner.cachedAd = entry;
                        task.owner.addCachedAd(entry, CACHE, "激励视频缓存广告");
                        return;
                    }
                    // A direct load with no listener or ad is reported as failed and refills the
                    // cache at once.
                    if (task.listener == null || data == null) {
                        task.owner.notifyLoadFailure(
                                false, task.listener, "未请求到有效广告");
                        task.owner.scheduleLoad(task.context, task.config, false);
                        return;
                    }
                    if (task.owner.metrics != null) {
                        task.owner.metrics.onNetworkLoadSuccess();
                    }
                    // A direct success does not refill here; that happens after the render
                    // succeeds.
                    task.listener.onLoadSuccess(data);
                } catch (Throwable throwable) {
                    task.owner.notifyLoadFailure(
                            task.cacheOnly, task.listener, "请求完成后,处理出现异常:" + throwable);
                }
            }

            @Override
            public void onRenderFail(int code, String message) {
                // A cache-only ad that fails to render is dropped from the pool so it never
                // becomes servable.
                if (task.cacheOnly && entry != null) {
                    CACHE.remove(entry);
                }
                task.owner.notifyRenderFailure(task.cacheOnly, task.listener, message);
            }

            @Override
            public void onRenderSuccess(BXTemplateAd ad) {
                try {
                    if (task.cacheOnly) {
                        if (entry != null) {
                            entry.setRendered(true);
                        }
                        return;
                    }
                    // A missing listener or ad counts as a render failure and still refills
                    // immediately.
                    if (task.listener == null || ad == null) {
                        task.owner.notifyRenderFailure(false, task.listener, "广告渲染对象为空");
                        task.owner.scheduleLoad(task.context, task.config, false);
                        return;
                    }
                    task.listener.onRenderSuccess(ad);
                    // The refill waits AdConfig2.cacheDelaySeconds only when the material type is
                    // 4; otherwise it is submitted at once.
                    task.owner.scheduleLoad(
                            task.context,
                            task.config,
                            ad.getMaterialType() == 4);
                } catch (Throwable throwable) {
                    // An exception from the caller's onRenderSuccess ends here as a render
                    // failure, and the refill above is then skipped.
                    task.owner.notifyRenderFailure(
                            task.cacheOnly, task.listener, "渲染出现异常:" + throwable);
                }
            }
        }
    }
}
