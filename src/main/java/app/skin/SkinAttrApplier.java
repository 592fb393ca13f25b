/*
 * Applies one attribute id to a view, resolving it against the given theme.
 */
package app.skin;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

public interface SkinAttrApplier {
    void applySkin(View view, int attrId, @NonNull Resources.Theme theme);
}
