/*
 * Turns ad lifecycle callbacks (load, show, click, close, video playback) into tracking events for
 * one ad chain. Every callback first checks the tracker set by onAdData and returns without
 * tracking while it is null, so onAdData must come first. Each callback then puts its
 * event-specific values in a fresh map and lets the shared BaseMetricsDataProvider merge in its
 * own data. It passes the merged map, the tracker and a fixed event name to the
 * com.alsatro.sdk.chain AdChainManager singleton. Load and show outcome events add a duration
 * measured from the tracker's record of the matching start event.
 */
package com.alsatro.sdk.chainimpl;

import android.content.Context;

import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.chain.ChainUtil;
import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.metrics.BaseMetricsDataProvider;
import com.alsatro.sdk.chain.AdChainManager;
import com.alsatro.sdk.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class AdChainMetricsImpl implements AdStatusListener {
    public static final String TAG = "AdChainMetricsImpl";
    /**
     * Chain tracker that every event is sent with. It stays null until onAdData, and while it is
     * null each callback returns before building any parameters.
     */
    public AdChainTracker tracker;
    /**
     * Provider fetched once in the constructor from BaseMetricsDataProvider.getInstance. Each
     * callback hands its mergeData result to track, not the local map.
     */
    public BaseMetricsDataProvider paramsBuilder;

    public AdChainMetricsImpl(Context context) {
        this.paramsBuilder = BaseMetricsDataProvider.getInstance(context);
    }

    @Override
    public void onClickFail(String clickType, int errorCode, String errorMsg) {
        try {
            if (this.tracker == null) {
                return;
            }
            // Error details go in under the same errorCode and errorMsg keys that onShowFail and
            // onLoadFail use, with the click type alongside.
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            params.put("clickType", clickType);
            params.put("errorCode", errorCode);
            params.put("errorMsg", errorMsg);
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            AdChainManager.getInstance().track(this.tracker, "bx_click_fail", mergedParams);
        } catch (Exception e) {
            // Exceptions from merging or tracking stop here and are only logged, so a metrics
            // problem does not reach the code that raised the ad callback. The same pattern closes
            // every callback in this class.
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录点击失败失败: "));
        }
    }

    @Override
    public void onAdClose(long skipTime) {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            // skipTime is stored as the boxed long passed in, with no unit conversion.
            params.put("skipTime", skipTime);
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);

            AdChainManager.getInstance().track(this.tracker, "bx_ad_close", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录广告关闭失败: "));
        }
    }

    @Override
    public void onClickSuccess(String url) {
        try {
            if (this.tracker == null) {
                return;
            }

            // ChainUtil derives the click type from the target URL, and the raw URL is also sent
            // as clickUrl.
            String clickType = ChainUtil.resolveClickType(url);
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            params.put("clickType", clickType);
            params.put("clickUrl", url);
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);

            AdChainManager.getInstance().track(this.tracker, "bx_click_success", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录点击成功失败: "));
        }
    }    @Override
    public void onClickStart() {
        // Click start has no event-specific values, so the map passed to mergeData is empty.
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "bx_click_start", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录点击开始失败: "));
        }
    }

    @Override
    public void onShowFail(int errCode, String errMsg) {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            params.put("errorCode", errCode);
            params.put("errorMsg", errMsg);
            // elapsedSince returns the current time minus the timestamp of the record stored under
            // dev_show_start, or 0 when there is no such record. For a record stamped 1000 and a
            // clock at 1350 the duration is 350 ms.
            params.put("duration", this.tracker.elapsedSince("dev_show_start")); // 计算从dev_show_start到dev_show_fail的耗时
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "dev_show_fail", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录show失败失败: "));
        }
    }    @Override
    public void onCacheLoadSuccess() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            // Uses the same load-start lookup as onNetworkLoadSuccess and onLoadFail, so every
            // load outcome reports its duration against one start record, or 0 when none exists.
            params.put("duration", this.tracker.elapsedSince("dev_load_start")); // 计算从dev_load_start到dev_load_success的耗时
            // onCacheLoadSuccess and onNetworkLoadSuccess send the same event and differ only in adSourceFrom: "cache"
            // here, "network" there.
            params.put("adSourceFrom", "cache"); // 缓存
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "dev_load_success", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录缓存load成功失败: "));
        }
    }

    @Override
    public void onLoadStart() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            // This event name is the key that the load success and failure callbacks pass to
            // elapsedSince for their durations.
            AdChainManager.getInstance().track(this.tracker, "dev_load_start", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录load开始失败: "));
        }
    }
    @Override
    public void onShowSuccess() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            params.put("duration", this.tracker.elapsedSince("dev_show_start")); // 计算从dev_show_start到dev_show_success的耗时
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "dev_show_success", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录show成功失败: "));
        }
    }

    @Override
    public void onShowStart() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            // This event name is the key that onShowSuccess and onShowFail pass to elapsedSince.
            AdChainManager.getInstance().track(this.tracker, "dev_show_start", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录show开始失败: "));
        }
    }

    @Override
    public void onNetworkLoadSuccess() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            params.put("duration", this.tracker.elapsedSince("dev_load_start")); // 计算从dev_load_start到dev_load_success的耗时
            params.put("adSourceFrom", "network"); // 请求
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "dev_load_success", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录load成功失败: "));
        }
    }

    @Override
    public void onVideoPlayStart() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            // Video start and completion both send an empty event-specific map and no duration, so
            // only the event name tells them apart.
            AdChainManager.getInstance().track(this.tracker, "video_play_start", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录视频播放开始失败: "));
        }
    }

    @Override
    public void onVideoPlayComplete() {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "video_play_complete", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录视频播放完成失败: "));
        }
    }    @Override
    public void onLoadFail(String tag, int code, String msg) {
        try {
            if (this.tracker == null) {
                return;
            }
            java.util.HashMap<String, Object> params = new java.util.HashMap<String, Object>();
            // The caller's tag is reported under the stage key, next to the error code and
            // message.
            params.put("stage", tag);
            params.put("errorCode", code);
            params.put("errorMsg", msg);
            params.put("duration", this.tracker.elapsedSince("dev_load_start")); // 计算从dev_load_start到dev_load_fail的耗时
            // Failures are always tagged network under adSource, and there is no cache variant
            // here.
            params.put("adSource", "network"); // 广告来源
            Map<String, Object> mergedParams = this.paramsBuilder.mergeData(params);
            
            AdChainManager.getInstance().track(this.tracker, "dev_load_fail", mergedParams);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder(TAG + " 记录load失败失败: "));
        }
    }    @Override
    public void onAdData(AdChainTracker chain) {
        // Replaces the tracker used by every later callback. Passing null turns all callbacks back
        // into no-ops.
        this.tracker = chain;
    }
}
