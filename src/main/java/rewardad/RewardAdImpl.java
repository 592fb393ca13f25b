package rewardad;

import app.ads.callback.ShowableAd;

/**
 * A loaded rewarded ad.
 */
public interface RewardAdImpl extends ShowableAd {
}
