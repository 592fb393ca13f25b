package com.alsatro.sdk.ads.interfaces.nativead;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A loaded self-rendered native ad.
 */
public abstract class BXNativeAd {

    public interface NativeAdListener {
        void onAdShow();

        void onAdClick();
    }

    public abstract void biddingSuccess(double price);

    public abstract void biddingFailed(double price, int reason);

    public abstract double getBidPrice();

    public abstract long getAdValidTime();

    public abstract boolean isReady();

    public abstract BXFeedMaterial getNativeResponse();

    public abstract void registerNativeAdInteraction(Context context, View adView, List<View> clickViews, NativeAdListener listener);

    public abstract void destroy();
}
