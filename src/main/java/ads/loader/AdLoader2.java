/*
 * Loader contract: load ads for an AdSlot subtype, then release.
 */
package ads.loader;

import androidx.annotation.NonNull;

import ads.holder.AdSlot;

public interface AdLoader2<T extends AdSlot> {

    void loadAd(@NonNull T slot);

    void release();
}
