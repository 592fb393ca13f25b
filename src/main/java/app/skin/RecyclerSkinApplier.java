/*
 * Callback that SkinHelper.applyRecyclerSkin hands to AdAdapter.refreshRecyclerView to skin a
 * RecyclerView for a theme index.
 */
package app.skin;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerSkinApplier {
    void applyRecycler(@NonNull RecyclerView view, @NonNull AdAdapter manager, int themeIndex, @NonNull Resources.Theme theme);
}
