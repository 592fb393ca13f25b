package reward;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;

import kwai.load.AdLoadListener2;
import kwai.log.AdLogger;
import kwai.result.LoadedAd;
import rewardad.RewardAdImpl;

/**
 * Forwards rewarded load results to MAX after the base class has kept them.
 */
public class RewardLoadListener extends AdLoadListener2<RewardAdImpl> {

    @NonNull
    private final MaxRewardedAdapterListener adapterListener;

    public RewardLoadListener(@NonNull AdLogger logger, @NonNull MaxRewardedAdapterListener adapterListener) {
        super(logger);
        this.adapterListener = adapterListener;
    }

    @NonNull
    @Override
    protected String getAdapterName() {
        return "KwaiRewardAd";
    }

    @Override
    public void onAdLoaded(@Nullable String tag, @NonNull RewardAdImpl ad) {
        super.onAdLoaded(tag, ad);
        adapterListener.onRewardedAdLoaded();
    }

    @Override
    public void onAdLoadFailed(@Nullable String tag, @NonNull LoadedAd loadedAd) {
        super.onAdLoadFailed(tag, loadedAd);
        adapterListener.onRewardedAdLoadFailed(new MaxAdapterError(loadedAd.getCode(), loadedAd.getMessage()));
    }
}
