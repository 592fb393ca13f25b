package com.alsatro.sdk.ads.interfaces.ad;

public interface BXRewardAdListener {
    void onLoadSuccess(BXTemplateAd ad);

    void onLoadFailed(int code, String msg);

    void onRenderSuccess(BXTemplateAd ad);

    void onRenderFail(int code, String msg);
}
