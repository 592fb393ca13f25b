// Stands in for the Monetrix ad SDK full-screen ad object: shows a placeholder over the resumed activity.
package com.monetrix.adsdk.api;

import android.app.Activity;
import adstandin.PlaceholderAdScreen;
import com.monetrix.adsdk.Monetrix;

public abstract class FullScreenAd {
    public static final double PLACEHOLDER_PRICE = 0.001;
    private final Bid bid = new Bid(PLACEHOLDER_PRICE);
    private AdListener adListener;

    public Bid getBid() { return bid; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void show() {
        final AdListener l = adListener;
        Activity activity = Monetrix.currentActivity();
        if (!PlaceholderAdScreen.show(activity, new PlaceholderAdScreen.Callbacks() {
            public void onShown() {
                if (l == null) return;
                l.onAdOpened();
                l.onAdDisplayed();
            }
            public void onClicked() { if (l != null) l.onAdClicked(); }
            public void onClosed() { if (l != null) l.onAdClosed(); }
        })) {
            if (l != null) l.onAdError(new AdError(-2, "no activity to show on"));
        }
    }
}
