/*
 * Receives one of three load outcomes for a possibly null slot: loaded ads, a failure, or
 * cancellation.
 */
package ads.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kwai.result.LoadedAd;

public interface LoadCallback<T> {
    void onLoaded(@Nullable String slot, @NonNull T ads);

    void onFailed(@Nullable String slot, @NonNull LoadedAd ad);

    void onCancelled(@Nullable String slot);
}
