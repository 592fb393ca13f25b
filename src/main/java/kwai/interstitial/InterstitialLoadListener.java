/*
 * Load listener for Kwai interstitial ads that arrive as StreamBase objects. Each result first
 * runs the AdLoadListener2 handling with the shared logger and is then reported to the MAX
 * interstitial adapter listener.
 */
package kwai.interstitial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;

import kwai.log.AdLogger;
import kwai.result.LoadedAd;
import app.http2.stream.StreamBase;
import kwai.load.AdLoadListener2;

public class InterstitialLoadListener extends AdLoadListener2<StreamBase> {

    @NonNull
    private final MaxInterstitialAdapterListener adapterListener;

    public InterstitialLoadListener(@NonNull AdLogger logger,
        @NonNull MaxInterstitialAdapterListener adapterListener) {
        super(logger);
        this.adapterListener = adapterListener;
    }

    @Override
    public void onAdLoadFailed(@Nullable String tag, @NonNull LoadedAd loadedAd) {
        // The base handling runs first, so it has finished before MAX hears of the failure.
        super.onAdLoadFailed(tag, loadedAd);
        adapterListener.onInterstitialAdLoadFailed(
            new MaxAdapterError(loadedAd.getCode(), loadedAd.getMessage()));
    }

    /**
     * Fixed name handed to the base class through this override.
     */
    @NonNull
    @Override
    protected String getAdapterName() {
        return "KwaiInterstitialAd";
    }

    @Override
    public void onAdLoaded(@Nullable String tag, @NonNull StreamBase ad) {
        // The loaded StreamBase is not passed on, so MAX only learns that loading succeeded.
        super.onAdLoaded(tag, ad);
        adapterListener.onInterstitialAdLoaded();
    }
}
