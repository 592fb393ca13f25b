package adsource;

import androidx.annotation.NonNull;

/** Hands out the loader that loads an ad by its id for an AdLoaderAdapter. */
public interface AdLoaderProvider<RSP> {
    @NonNull
    Loader<RSP> getLoader();

    /** Loads one ad for the given id and reports to the listener. */
    interface Loader<RSP> {
        void loadAd(@NonNull String adId, @NonNull adlistener.AdLoadListener listener);
    }
}
