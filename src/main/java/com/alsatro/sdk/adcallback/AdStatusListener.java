package com.alsatro.sdk.adcallback;

import com.alsatro.sdk.chaintrack.AdChainTracker;

/**
 * Lifecycle and reporting callbacks for one ad request, from request start through show, click,
 * close and destroy.
 */
public interface AdStatusListener {
    void onRequestError(int code, String msg);
    void onRequestStart();
    void onAdData(AdChainTracker tracker);
    void onCacheTimeout(long cacheTime);
    void onStage(String structChainDtl);
    void onReady();
    void reportFailure(String structChainDtl, int errorCode, String message);
    void onShow();
    void onExpose();
    void onClick();
    void onClose();
    void onRelease();
    void onDestroy();
    void reportEvent(String eventType, int errorCode, String errorMsg);
}
