/*
 * Records material download and render events on an ad chain. onRenderData stores the
 * AdChainTracker, and each other callback returns early while it is null; otherwise it merges its
 * fields with BaseMetricsDataProvider data and tracks a bx_res_* event through AdChainManager.
 * Download success and fail measure durations from bx_res_down_start, and render success and fail
 * from bx_res_render_start, so the matching start callback is expected to come first. A render
 * success is tracked at most once per instance, guarded by the rendered flag, while failures are
 * tracked every time. Each callback catches and logs its exceptions.
 */
package com.alsatro.sdk.chainimpl;

import android.content.Context;

import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.metrics.BaseMetricsDataProvider;
import com.alsatro.sdk.chain.AdChainManager;
import com.alsatro.sdk.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源监听器
 */
public class ResourceMetrics implements AdRenderListener {
    public static final String TAG = "ResourceMetricsImpl";
    /**
     * Fetched once in the constructor through getInstance(context) and used by every tracking
     * callback to merge in common fields.
     */
    public BaseMetricsDataProvider commonParams;

    /**
     * Set on the first render success that passes the chain check and never reset in this class,
     * so later onRenderSuccess calls on this instance only log; a render failure does not set it.
     */
    public boolean rendered = false;
    /**
     * The chain that receives every event; it is assigned by onRenderData and checked for null at
     * the start of each tracking callback.
     */
    public AdChainTracker chain;

    public ResourceMetrics(Context context) {
        this.commonParams = BaseMetricsDataProvider.getInstance(context);
    }
    
    @Override
    public void onRenderData(AdChainTracker adChainTracker) {
        this.chain = adChainTracker;
    }

    @Override
    public void onDownloadStart(String resType, String materialUrl) {
        try {
            if (chain == null) {
                return;
            }
            
            // resType and materialUrl are stored exactly as passed, with no empty or null check.
            Map<String, Object> invokeParams = new HashMap<>();
            invokeParams.put("resType", resType);
            invokeParams.put("materialUrl", materialUrl);

            Map<String, Object> data = commonParams.mergeData(invokeParams);
            AdChainManager.getInstance().trackEvent(chain, "bx_res_down_start", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录素材下载开始失败: "));
        }

    }

    @Override
    public void onDownloadSuccess(String resType, String materialUrl) {
        try {
            if (chain == null) {
                return;
            }
            
            Map<String, Object> openParams = new HashMap<>();
            openParams.put("resType", resType);
            openParams.put("materialUrl", materialUrl);
            // The duration is taken against bx_res_down_start, the event name that onDownloadStart
            // tracks.
            openParams.put("duration", chain.elapsedSince("bx_res_down_start"));

            Map<String, Object> data = commonParams.mergeData(openParams);
            AdChainManager.getInstance().trackEvent(chain, "bx_res_down_success", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录素材下载成功失败: "));
        }

    }

    @Override
    public void onDownloadFail(String resType, String materialUrl, int errorCode, String errorMsg) {
        try {
            if (chain == null) {
                return;
            }
            
            Map<String, Object> closeParams = new HashMap<>();
            closeParams.put("resType", resType);
            closeParams.put("materialUrl", materialUrl);
            closeParams.put("errorCode", errorCode);
            closeParams.put("errorMsg", errorMsg);
            // Uses the same start event as the success path and adds the error code and message as
            // passed in.
            closeParams.put("duration", chain.elapsedSince("bx_res_down_start"));

            Map<String, Object> data = commonParams.mergeData(closeParams);
            AdChainManager.getInstance().trackEvent(chain, "bx_res_down_fail", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录素材下载失败失败: "));
        }

    }

    @Override
    public void onRenderSuccess() {
        try {
            if (chain == null) {
                return;
            }
            
            // The flag is set before the map is built or tracked, so a second success is skipped
            // even if tracking the first one threw.
            if (!rendered) {
                rendered = true;
                Map<String, Object> successParams = new HashMap<>();
                // Measured from bx_res_render_start, which onRenderStart tracks.
                successParams.put("duration", chain.elapsedSince("bx_res_render_start"));
                successParams.put("success", true);

                Map<String, Object> data = commonParams.mergeData(successParams);
                AdChainManager.getInstance().trackEvent(chain, "bx_res_render_success", data);
            } else {
                DebugLog.log(TAG + " 渲染成功已记录，跳过重复埋点");
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录素材渲染成功失败: "));
        }

    }

    @Override
    public void onRenderStart() {
        try {
            if (chain == null) {
                return;
            }
            
            // The map is empty, so this event carries only the fields that mergeData supplies.
            Map<String, Object> requestParams = new HashMap<>();

            Map<String, Object> data = commonParams.mergeData(requestParams);
            // This event is the start point for the durations in onRenderSuccess and onRenderFail.
            // Both measure from bx_res_render_start.
            AdChainManager.getInstance().trackEvent(chain, "bx_res_render_start", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录素材渲染开始失败: "));
        }

    }

    @Override
    public void onRenderFail(int errorCode, String errorMsg) {
        try {
            if (chain == null) {
                return;
            }
            
            Map<String, Object> failParams = new HashMap<>();
            // Not guarded by rendered, so each failure is tracked, including one that comes after
            // a recorded success.
            failParams.put("errorCode", errorCode);
            failParams.put("errorMsg", errorMsg);
            failParams.put("duration", chain.elapsedSince("bx_res_render_start"));

            Map<String, Object> data = commonParams.mergeData(failParams);
            AdChainManager.getInstance().trackEvent(chain, "bx_res_render_fail", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录素材渲染失败失败: "));
        }

    }
}
