package app.skin;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

public interface ViewSkinApplier {
    /**
     * Every argument except the int themeIndex is declared non-null for implementers.
     */
    void applyView(@NonNull View view, @NonNull AdAdapter manager, int themeIndex, @NonNull Resources.Theme theme);
}
