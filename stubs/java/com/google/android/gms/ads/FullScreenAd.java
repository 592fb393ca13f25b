// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads, not served): called members only.
package com.google.android.gms.ads;

import adstandin.PlaceholderAdScreen;
import android.app.Activity;

/** Shared body of the stand-in full-screen ads: show puts the placeholder over the activity; closing it, after the reward if any, dismisses. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private final String adUnitId;

    protected FullScreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public FullScreenContentCallback getFullScreenContentCallback() { return callback; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.paidListener = listener; }

    public OnPaidEventListener getOnPaidEventListener() { return paidListener; }

    public ResponseInfo getResponseInfo() { return PlaceholderAds.responseInfo(); }

    protected void present(Activity activity, Runnable beforeDismiss) {
        final FullScreenContentCallback c = callback;
        if (!PlaceholderAdScreen.show(activity, new PlaceholderAdScreen.Callbacks() {
            public void onShown() {
                if (c != null) {
                    c.onAdShowedFullScreenContent();
                    c.onAdImpression();
                }
                if (paidListener != null) paidListener.onPaidEvent(PlaceholderAds.value());
            }
            public void onClicked() { if (c != null) c.onAdClicked(); }
            public void onClosed() {
                if (beforeDismiss != null) beforeDismiss.run();
                if (c != null) c.onAdDismissedFullScreenContent();
            }
        }) && c != null) {
            c.onAdFailedToShowFullScreenContent(new AdError(0, "ad can not be shown", PlaceholderAds.SOURCE));
        }
    }
}
