package com.alsatro.sdk.listener;

import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;

/**
 * Result of a bid: an image (HTML) creative, a parsed VAST video, or a failure.
 */
public interface AdRequestListener {
    void onImageAd();

    void onVideoAd(AdInfo2 adInfo2);

    void onFailed(int code, String message);
}
