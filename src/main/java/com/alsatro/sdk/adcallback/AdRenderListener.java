package com.alsatro.sdk.adcallback;

import com.alsatro.sdk.chaintrack.AdChainTracker;

/**
 * Resource callbacks of one ad: the material download (start, success, failure) and the render
 * (start, success, failure).
 */
public interface AdRenderListener {
    void onRenderSuccess();
    void onRenderData(AdChainTracker tracker);
    void onRenderFail(int code, String message);
    void onDownloadFail(String resType, String materialUrl, int errorCode, String message);
    void onRenderStart();
    void onDownloadStart(String resType, String materialUrl);
    void onDownloadSuccess(String resType, String materialUrl);
}
