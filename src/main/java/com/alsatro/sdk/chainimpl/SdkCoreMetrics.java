/*
 * Reports SDK lifecycle events, each on its own chain created through AdChainManager.createChain.
 * reportInitStart creates the init chain and tracks bx_init_start; reportInitSuccess and
 * reportInitFail later track on that same chain with a duration measured from that start. ANR and
 * crash reports create a fresh chain on each call and store it in anrChain or crashChain,
 * replacing the earlier one. Each method catches and logs its exceptions.
 */
package com.alsatro.sdk.chainimpl;

import android.content.Context;

import com.alsatro.sdk.adcallback.SdkCoreListener;
import com.alsatro.sdk.util.DebugLog;
import com.alsatro.sdk.chaintrack.AdChainTracker;
import com.alsatro.sdk.metrics.BaseMetricsDataProvider;
import com.alsatro.sdk.chain.AdChainManager;
import com.alsatro.sdk.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK核心监听器
 */
public class SdkCoreMetrics implements SdkCoreListener {
    public static final String TAG = "SdkCoreMetricsImpl";

    /**
     * Used only by reportInitStart, which skips when it is null; the constructor also passes it to
     * BaseMetricsDataProvider.getInstance.
     */
    public Context context;
    public BaseMetricsDataProvider commonParams;

    /**
     * Set by reportInitStart and read by reportInitSuccess and reportInitFail. If start never ran
     * or returned early, it is null there, and the resulting exception is caught and logged.
     */
    public AdChainTracker initChain;
    /**
     * Like anrChain, this is replaced on every report call, so only the most recent chain is kept.
     */
    public AdChainTracker crashChain;
    public AdChainTracker anrChain;

    public SdkCoreMetrics(Context context) {
        this.context = context;
        this.commonParams = BaseMetricsDataProvider.getInstance(context);
    }

    @Override
    public void reportInitStart() {
        try {
            if (context == null) {
                DebugLog.warn(TAG + " Context为空，跳过SDK初始化开始埋点");
                return;
            }
            
            // 创建初始化链路
            initChain = AdChainManager.getInstance().createChain("ad_chain_init");
            if (initChain == null) {
                DebugLog.warn(TAG + " 初始化链路创建失败，跳过SDK初始化开始埋点");
                return;
            }
            
            initChain.setAdInfo("INIT", "", "bluex");

            // The start event has no fields of its own, so it uses collectBaseData directly; the
            // other methods merge their fields with mergeData.
            Map<String, Object> data = commonParams.collectBaseData();
            AdChainManager.getInstance().trackEvent(initChain, "bx_init_start", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录SDK初始化开始失败: "));
        }

    }

    @Override
    public void reportInitSuccess() {
        try {
            Map<String, Object> invokeParams = new HashMap<>();
            invokeParams.put("duration", initChain.elapsedSince("bx_init_start"));

            Map<String, Object> data = commonParams.mergeData(invokeParams);
            AdChainManager.getInstance().trackEvent(initChain, "bx_init_success", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录SDK初始化成功失败: "));
        }

    }

    @Override
    public void reportInitFail(int code, String path) {
        try {
            Map<String, Object> invokeParams = new HashMap<>();
            invokeParams.put("errorCode", code);
            invokeParams.put("errorMsg", path);
            // code and path are recorded unchanged, with path stored as errorMsg.
            invokeParams.put("duration", initChain.elapsedSince("bx_init_start"));

            Map<String, Object> data = commonParams.mergeData(invokeParams);
            AdChainManager.getInstance().trackEvent(initChain, "bx_init_fail", data);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录SDK初始化失败失败: "));
        }

    }

    @Override
    public void reportAnr(String data) {
        try {
            // 为ANR事件创建独立的链路
            anrChain = AdChainManager.getInstance().createChain("ad_chain_anr");
            // If the chain is null, setAdInfo is skipped, but the event is still passed to
            // trackEvent with that null chain.
            if (anrChain != null) {
                anrChain.setAdInfo("SYSTEM", "", "bluex");
            }
            
            Map<String, Object> invokeParams = new HashMap<>();
            invokeParams.put("anrInfo", data);
            // Records the id of the thread that calls reportAnr, not a value taken from data.
            invokeParams.put("threadId", Thread.currentThread().getId());
            invokeParams.put("priority", "lowest"); // 最低优先级

            Map<String, Object> eventData = commonParams.mergeData(invokeParams);
            AdChainManager.getInstance().trackEvent(anrChain, "anr", eventData);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录ANR检测失败: "));
        }

    }

    @Override
    public void reportCrash(String logContent) {
        try {
            // 为崩溃事件创建独立的链路
            crashChain = AdChainManager.getInstance().createChain("ad_chain_crash");
            // Same pattern as reportAnr: a new chain for each crash, and a null chain still
            // reaches trackEvent.
            if (crashChain != null) {
                crashChain.setAdInfo("SYSTEM", "", "bluex");
            }
            
            Map<String, Object> invokeParams = new HashMap<>();
            invokeParams.put("crashInfo", logContent);
            invokeParams.put("threadId", Thread.currentThread().getId());
            invokeParams.put("priority", "lowest"); // 最低优先级

            Map<String, Object> eventData = commonParams.mergeData(invokeParams);
            AdChainManager.getInstance().trackEvent(crashChain, "crash", eventData);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder(TAG + " 记录崩溃检测失败: "));
        }

    }
}
