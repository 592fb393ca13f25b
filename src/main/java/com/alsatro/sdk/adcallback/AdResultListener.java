/*
 * Declares five callbacks for ad results: a chain stage outcome, request detail, a toggle state, a
 * cache status and the chain tracker data.
 */
package com.alsatro.sdk.adcallback;

import com.alsatro.sdk.chaintrack.AdChainTracker;

public interface AdResultListener {
    void onResultWithFlag(String chainStage, int code, String message, boolean isSuccess);
    void onResultDetail(String requestId, String adUnitDetail, int code, boolean isFinal);
    void onResultToggle(String multiState, boolean active);
    void onResultStatus(String cacheState, String statusMessage, boolean isFinal);
    void onResultData(AdChainTracker tracker);
}
