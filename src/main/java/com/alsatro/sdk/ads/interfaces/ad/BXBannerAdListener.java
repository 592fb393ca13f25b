package com.alsatro.sdk.ads.interfaces.ad;

public interface BXBannerAdListener {
    void onFailed(int code, String msg);

    void onSuccess(BXTemplateAd ad);
}
