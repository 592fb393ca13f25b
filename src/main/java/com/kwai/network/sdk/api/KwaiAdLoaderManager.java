package com.kwai.network.sdk.api;

import androidx.annotation.NonNull;

import ads.loader.AdLoader2;
import app.http2.stream.Header;
import app.http2.stream.Stream;
import rewardad.RewardAd;
import rewardad.RewardAdRequest;

/**
 * Builds the SDK's ad loaders.
 */
public interface KwaiAdLoaderManager {
    @NonNull
    AdLoader2<Header> buildInterstitialAdLoader(@NonNull Stream config);

    @NonNull
    AdLoader2<RewardAd> buildRewardAdLoader(@NonNull RewardAdRequest config);
}
