package kwai.listener;

import androidx.annotation.NonNull;

import kwai.result.LoadedAd;

/**
 * Display events of a loaded Kwai ad.
 */
public interface AdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();

    void onAdShowFailed(@NonNull LoadedAd loadedAd);

    /** Rewarded ads only. */
    default void onRewardEarned() {
    }

    /** The page has loaded its content. */
    default void onAdLoaded() {
    }

    /** The page could not show the ad. */
    default void onAdLoadFailed(@NonNull LoadedAd loadedAd) {
        onAdShowFailed(loadedAd);
    }

    /** The user acted on the ad (action type 23). */
    default void onAdAction() {
    }
}
