/*
 * Turns network request callbacks into tracked events on an ad chain. onResultData stores the
 * AdChainTracker, and each later callback builds a small field map, merges it with common fields
 * through BaseMetricsDataProvider.mergeData, and hands it to AdChainManager.trackEvent. Each event
 * name has a cache form and a normal form, picked by the isCache flag. Success and fail durations
 * come from chain.elapsedSince with the matching start event name, which ties them to the start
 * event that onResultStatus tracks. Exceptions in each callback are caught and logged rather than
 * passed to the caller.
 */
package com.alsatro.sdk.chainimpl;

import android.content.Context;

import com.alsatro.sdk.adcallback.AdResultListener;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.metrics.BaseMetricsDataProvider;
import com.alsatro.sdk.chain.AdChainManager;
import com.alsatro.sdk.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求监听器
 */
public class NetworkMetrics implements AdResultListener {
    public static final String TAG = "NetworkMetricsImpl";

    /**
     * Obtained from BaseMetricsDataProvider.getInstance in the constructor; its mergeData combines
     * each callback's own fields with the common data it supplies.
     */
    public BaseMetricsDataProvider commonParams;
    /**
     * Null until onResultData runs; while it is null, the start, success and fail callbacks return
     * without tracking anything.
     */
    public AdChainTracker chain;

    public NetworkMetrics(Context context) {
        this.commonParams = BaseMetricsDataProvider.getInstance(context);
    }


    @Override
    public void onResultData(AdChainTracker adChainTracker) {
        this.chain = adChainTracker;
    }

    @Override
    public void onResultStatus(String path, String method, boolean isCache) {
        try {
            if (chain == null) {
                return;
            }
            
            // 检查URL是否为空
            if (path == null || path.trim().isEmpty()) {
                DebugLog.warn(TAG + " URL为空，跳过网络请求开始埋点");
                return;
            }
            
            // A null method is recorded as "unknown", and isCache maps to "cache" or "normal". For
            // example, a cached "GET" request gives reqType GET, isCacheReq cache and the event
            // bx_net_cache_request_start.
            Map<String, Object> invokeParams = new HashMap<>();
            invokeParams.put("url", path);
            invokeParams.put("reqType", method != null ? method : "unknown");
            invokeParams.put("isCacheReq", isCache ? "cache" : "normal");

            Map<String, Object> data = commonParams.mergeData(invokeParams);
            String eventName = isCache ? "bx_net_cache_request_start" : "bx_net_request_start";
            AdChainManager.getInstance().trackEvent(chain, eventName, data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录网络请求开始失败: "));
        }

    }

    @Override
    public void onResultToggle(String flag, boolean isCache) {
        try {
            if (chain == null) {
                return;
            }
            Map<String, Object> statusParams = new HashMap<>();
            // The duration is read against the start event for the same flag, so a cache success
            // pairs with bx_net_cache_request_start and a normal one with bx_net_request_start;
            // flag is stored unchanged as isRetry.
            statusParams.put("duration", chain.elapsedSince(isCache ? "bx_net_cache_request_start" : "bx_net_request_start"));
            statusParams.put("isCacheReq", isCache ? "cache" : "normal");
            statusParams.put("isRetry", flag);

            Map<String, Object> data = commonParams.mergeData(statusParams);
            String eventName = isCache ? "bx_net_cache_request_success" : "bx_net_request_success";
            AdChainManager.getInstance().trackEvent(chain, eventName, data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录网络请求成功失败: "));
        }

    }

    @Override
    public void onResultDetail(String method, String path, int code, boolean isCache) {
        try {
            // The first argument is stored under url and the second under reqType, and code
            // becomes retryCount. isCache is stored twice: as the boolean isCache and as
            // requestSource "cache" or "normal".
            Map<String, Object> retryParams = new HashMap<>();
            retryParams.put("url", method);
            retryParams.put("reqType", path);
            retryParams.put("retryCount", code);
            retryParams.put("isCache", isCache);
            retryParams.put("requestSource", isCache ? "cache" : "normal");

            Map<String, Object> data = commonParams.mergeData(retryParams);
            String eventName = isCache ? "bx_net_cache_retry_count" : "bx_net_retry_count";
            AdChainManager.getInstance().trackEvent(chain, eventName, data);
            DebugLog.log(TAG + " 记录网络请求重试: " + method + ", " + path + ", 重试次数: " + code + ", 缓存:" + isCache);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录网络请求重试失败: "));
        }

    }

    @Override
    public void onResultWithFlag(String method, int code, String path, boolean isCache) {
        try {
            if (chain == null) {
                return;
            }
            Map<String, Object> failParams = new HashMap<>();
            // As on the success path, the duration uses the start event that matches isCache; code
            // and path are stored as errorCode and errorMsg.
            failParams.put("duration", chain.elapsedSince(isCache ? "bx_net_cache_request_start" : "bx_net_request_start"));
            failParams.put("isCacheReq", isCache ? "cache" : "normal");
            failParams.put("errorCode", code);
            failParams.put("errorMsg", path);

            Map<String, Object> data = commonParams.mergeData(failParams);
            String eventName = isCache ? "bx_net_cache_request_fail" : "bx_net_request_fail";
            AdChainManager.getInstance().trackEvent(chain, eventName, data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录网络请求失败失败: "));
        }

    }
}
