/*
 * Passes ad display events on to AppLovin MAX's interstitial adapter listener. Each callback logs
 * its own name through the AdLogger, and every one except play completion then fires the matching
 * MAX callback.
 */
package kwai.interstitial;

import kwai.log.AdLogger;
import kwai.result.LoadedAd;
import kwai.listener.AdEventListener;

import androidx.annotation.NonNull;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;

public class InterstitialDisplayListener implements AdEventListener {

    @NonNull
    private final AdLogger logger;

    @NonNull
    private final MaxInterstitialAdapterListener listener;

    public InterstitialDisplayListener(@NonNull AdLogger logger,
        @NonNull MaxInterstitialAdapterListener listener) {
        this.logger = logger;
        this.listener = listener;
    }

    @Override
    public void onAdClick() {
        logger.logInfo("onAdClick");
        listener.onInterstitialAdClicked();
    }

    /**
     * MAX has no separate close event, so a close is reported as the ad being hidden.
     */
    @Override
    public void onAdClose() {
        logger.logInfo("onAdClose");
        listener.onInterstitialAdHidden();
    }

    @Override
    public void onAdShow() {
        logger.logInfo("onAdShow");
        listener.onInterstitialAdDisplayed();
    }

    /**
     * Play completion is only logged; MAX gets no callback for it.
     */
    @Override
    public void onAdPlayComplete() {
        logger.logInfo("onAdPlayComplete");
    }

    @Override
    public void onAdShowFailed(@NonNull LoadedAd loadedAd) {
        // The code and message go unchanged both into the log line and into the MaxAdapterError,
        // so the failure MAX sees matches the log.
        logger.logInfo("onAdShowFailed code = " + loadedAd.getCode() + " error message = " + loadedAd.getMessage());
        listener.onInterstitialAdDisplayFailed(
            new MaxAdapterError(loadedAd.getCode(), loadedAd.getMessage()));
    }
}
