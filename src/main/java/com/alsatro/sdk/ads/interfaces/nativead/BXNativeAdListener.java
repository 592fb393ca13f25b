package com.alsatro.sdk.ads.interfaces.nativead;

public interface BXNativeAdListener {
    void onFailed(int code, String message);

    void onSuccess(BXNativeAd ad);
}
