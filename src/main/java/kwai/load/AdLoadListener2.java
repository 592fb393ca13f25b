package kwai.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.loader.LoadCallback;
import kwai.log.AdLogger;
import kwai.result.LoadedAd;

/**
 * Base of the adapter's load listeners: keeps the last loaded ad or error for the show call.
 */
public abstract class AdLoadListener2<T> implements LoadCallback<T> {

    @NonNull
    protected final AdLogger logger;

    @Nullable
    public T ad = null;

    @Nullable
    public LoadedAd error = null;

    @Nullable
    public String trackId = null;

    protected AdLoadListener2(@NonNull AdLogger logger) {
        this.logger = logger;
    }

    @NonNull
    protected abstract String getAdapterName();

    public void onAdLoadStart(@Nullable String tag) {
        trackId = tag;
        logger.logInfo(getAdapterName() + " onAdLoadStart " + tag);
    }

    public void onAdLoaded(@Nullable String tag, @NonNull T ad) {
        logger.logInfo(getAdapterName() + " onAdLoaded " + tag);
        this.ad = ad;
        this.error = null;
    }

    public void onAdLoadFailed(@Nullable String tag, @NonNull LoadedAd loadedAd) {
        logger.logInfo(getAdapterName() + " onAdLoadFailed " + tag + " " + loadedAd);
        this.ad = null;
        this.error = loadedAd;
    }

    @Override
    public void onLoaded(@Nullable String slot, @NonNull T ads) {
        onAdLoaded(slot, ads);
    }

    @Override
    public void onFailed(@Nullable String slot, @NonNull LoadedAd ad) {
        onAdLoadFailed(slot, ad);
    }

    @Override
    public void onCancelled(@Nullable String slot) {
        logger.logInfo(getAdapterName() + " onCancelled " + slot);
    }
}
