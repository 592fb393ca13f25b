package com.alsatro.sdk.ads.interfaces.ad;

public interface BXSplashAdListener {
    void onLoadSuccess(BXTemplateAd ad);

    void onError(int code, String message);

    void onAdShow();

    void onAdClick();

    void onAdClose(int closeType);
}
