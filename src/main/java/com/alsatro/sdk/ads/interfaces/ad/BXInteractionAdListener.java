package com.alsatro.sdk.ads.interfaces.ad;

public interface BXInteractionAdListener {
    void onLoadSuccess(BXTemplateAd ad);

    void onLoadFailed(int code, String msg);

    void onRenderSuccess(BXTemplateAd ad);

    void onRenderFailed(int code, String msg);
}
