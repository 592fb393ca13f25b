/*
 * Callbacks reporting an ad's load result, failure, display, click and close.
 */
package app.ads.callback;

import kwai.result.LoadedAd;

import androidx.annotation.NonNull;

public interface AdEventListener {
    void onAdLoaded();

    void onAdLoadFailed(@NonNull LoadedAd error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
