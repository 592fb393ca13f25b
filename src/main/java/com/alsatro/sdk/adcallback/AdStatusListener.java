package com.alsatro.sdk.adcallback;

import com.alsatro.sdk.chaintrack.AdChainTracker;

/**
 * Chain events of one ad: load start, success (from cache or network) and failure; show start,
 * success and failure; click start, success and failure; video play start and completion; close.
 */
public interface AdStatusListener {
    void onShowFail(int code, String msg);
    void onClickStart();
    void onAdData(AdChainTracker tracker);
    void onAdClose(long skipTime);
    void onClickSuccess(String url);
    void onCacheLoadSuccess();
    void onClickFail(String clickType, int errorCode, String message);
    void onVideoPlayStart();
    void onShowStart();
    void onShowSuccess();
    void onVideoPlayComplete();
    void onNetworkLoadSuccess();
    void onLoadStart();
    void onLoadFail(String stage, int errorCode, String errorMsg);
}
