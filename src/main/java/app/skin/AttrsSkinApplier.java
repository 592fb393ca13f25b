/*
 * Callback that takes the AdAdapter, a theme index, its Theme and an optional map from attribute
 * names to integers.
 */
package app.skin;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

public interface AttrsSkinApplier {
    void applyAttrs(@NonNull AdAdapter manager, int themeIndex, @NonNull Resources.Theme theme, @Nullable SimpleArrayMap<String, Integer> attrs);
}
