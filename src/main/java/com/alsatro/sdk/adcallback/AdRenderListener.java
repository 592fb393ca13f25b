package com.alsatro.sdk.adcallback;

import com.alsatro.sdk.chaintrack.AdChainTracker;

/**
 * Render-phase callbacks, from onRenderStart through failure codes, detail reports and
 * onRenderEnd.
 */
public interface AdRenderListener {
    void onRenderStart();
    void onRenderData(AdChainTracker tracker);
    void onRenderFail(int code, String message);
    void onRenderDetail(String bizType, String adUnitDetail, int reportCode, String message);
    void onRenderEnd();
    void onRenderStatus(String finalNotifyEntry, String renderTaskType);
    void onRenderEvent(String displayType, String notifyEntry);
}
