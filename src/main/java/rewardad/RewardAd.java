package rewardad;

import androidx.annotation.NonNull;

import ads.holder.AdSlot;

/**
 * A rewarded ad request for one slot (tag id).
 */
public class RewardAd extends AdSlot {
    public RewardAd(@NonNull String slotId) {
        super(slotId);
    }
}
