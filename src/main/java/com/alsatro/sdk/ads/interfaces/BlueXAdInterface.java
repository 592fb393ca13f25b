package com.alsatro.sdk.ads.interfaces;

import android.content.Context;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXSplashAdListener;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAdListener;
import com.alsatro.sdk.common.config.BXConfig;

public interface BlueXAdInterface {
    void init(Context context, BXConfig config);

    boolean isInitSuccess();

    @Deprecated
    void loadSplashAd(Context context, BXAdConfig splashAdConfig, BXSplashAdListener listener);

    void loadInteractionAd(Context context, BXAdConfig adConfig, BXInteractionAdListener listener);

    void loadBannerAd(Context context, BXAdConfig adConfig, BXBannerAdListener listener);

    void loadRewardVideoAd(Context context, BXAdConfig adConfig, BXRewardAdListener listener);

    void loadFeedNativeAd(Context context, BXAdConfig adConfig, BXNativeAdListener listener);
}
