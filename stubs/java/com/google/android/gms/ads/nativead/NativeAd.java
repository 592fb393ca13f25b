// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads, not served): called members only.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

public abstract class NativeAd {
    private OnPaidEventListener paidListener;

    public String getHeadline() { return ""; }

    public String getBody() { return ""; }

    public String getCallToAction() { return ""; }

    public Image getIcon() { return null; }

    public ResponseInfo getResponseInfo() { return PlaceholderAds.responseInfo(); }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.paidListener = listener; }

    public OnPaidEventListener getOnPaidEventListener() { return paidListener; }

    public void destroy() {}

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
