/*
 * Wires one ad chain's metrics and result listeners to the tracker named ad_chain_main. It also
 * keeps a cache list ordered and stamps ad info onto that tracker. The constructor fetches the
 * tracker once; when it is null, both listeners stay null and applyConfig does nothing, so callers
 * must check before using them.
 */
package com.alsatro.sdk.chainmanager;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.adcache.AdCacheEntry;
import com.alsatro.sdk.adcallback.AdResultListener;
import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.chainimpl.AdChainMetricsImpl;
import com.alsatro.sdk.chainimpl.NetworkMetrics;
import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.support.AdLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AdChainManager {

    public AdResultListener loader;
    public AdStatusListener metrics;
    public AdChainTracker tracker;

    /**
     * A single static pool of six threads, shared by every instance.
     */
    public static ScheduledExecutorService executor = Executors.newScheduledThreadPool(6);
    public AdChainManager() {

        // The tracker comes from the com.alsatro.sdk.chain AdChainManager singleton, a different
        // class with the same simple name.
        this.tracker = com.alsatro.sdk.chain.AdChainManager.getInstance().getTracker("ad_chain_main");
        if (this.tracker != null) {
            this.metrics = new AdChainMetricsImpl(PlatformSdk.getInstance().getContext());
            // Metrics gets the tracker right after creation because it drops every event until it
            // holds one. The loader is handed the same tracker.
            this.metrics.onAdData(this.tracker);

            this.loader = new NetworkMetrics(PlatformSdk.getInstance().getContext());
            this.loader.onResultData(this.tracker);
        } else {
            this.metrics = null;
            this.loader = null;
        }

    }

    /**
     * 添加缓存广告到列表，并按价格和有效时间排序
     */
    public void addCachedAd(AdCacheEntry cached, List<AdCacheEntry> cacheList, String unitId) {
        if (cached != null && cacheList != null) {
            cacheList.add(cached);
            // Orders by bid price descending and breaks ties by validTime ascending. Prices 2.0
            // and 3.0 put 3.0 first; two 3.0 entries with validTime 100 and 50 put 50 first. The
            // whole list is re-sorted on each insert.
            Collections.sort(cacheList, (o1, o2) -> {
                int compare = Double.compare(o2.getBidPrice(), o1.getBidPrice());
                return compare == 0 ? Long.compare(o1.getValidTime(), o2.getValidTime()) : compare;
            });
        } else {
            // A null entry or list adds nothing and only logs an error naming the unit.
            AdLog.error(unitId + "未请求到有效的缓存广告");
        }
    }

    /**
     * 设置广告链路属性
     */
    public void applyConfig(String adType, BXAdConfig config) {
        if (tracker == null) {
            return;
        }
        try {
            // A null config falls back to an empty tagId and the bluex adapter, and setAdInfo
            // applies its own fallbacks on top.
            String tagId = config != null ? config.getTagId() : "";
            String adapterName = config != null ? config.getAdapterName() : "bluex";
            
            tracker.setAdInfo(adType, tagId, adapterName);
            
        } catch (Exception e) {
            AdLog.error("链路属性设置失败: " + e.getMessage());
        }
    }
}
