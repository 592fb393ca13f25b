package reward;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;

import kwai.listener.AdEventListener;
import kwai.log.AdLogger;
import kwai.result.LoadedAd;

/**
 * Forwards rewarded display events to MAX; the reward comes from the callback.
 */
public class RewardDisplayListener implements AdEventListener {

    public interface Callback {
        @Nullable
        MaxReward getMaxReward();
    }

    @NonNull
    private final AdLogger logger;
    @NonNull
    private final Callback callback;
    @NonNull
    private final MaxRewardedAdapterListener listener;

    public RewardDisplayListener(@NonNull AdLogger logger, @NonNull Callback callback,
                                 @NonNull MaxRewardedAdapterListener listener) {
        this.logger = logger;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        logger.logInfo("onAdShow");
        listener.onRewardedAdDisplayed();
    }

    @Override
    public void onAdClick() {
        logger.logInfo("onAdClick");
        listener.onRewardedAdClicked();
    }

    @Override
    public void onAdClose() {
        logger.logInfo("onAdClose");
        listener.onRewardedAdHidden();
    }

    @Override
    public void onAdPlayComplete() {
        logger.logInfo("onAdPlayComplete");
    }

    @Override
    public void onAdShowFailed(@NonNull LoadedAd loadedAd) {
        logger.logInfo("onAdShowFailed code = " + loadedAd.getCode() + " error message = " + loadedAd.getMessage());
        listener.onRewardedAdDisplayFailed(new MaxAdapterError(loadedAd.getCode(), loadedAd.getMessage()));
    }

    @Override
    public void onRewardEarned() {
        logger.logInfo("onRewardEarned");
        listener.onUserRewarded(callback.getMaxReward());
    }
}
