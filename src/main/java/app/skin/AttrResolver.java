/*
 * Checks one attribute id against a given theme and returns a boolean outcome.
 */
package app.skin;

import android.content.res.Resources;

import androidx.annotation.NonNull;

public interface AttrResolver {
    boolean resolveAttr(int attr, @NonNull Resources.Theme theme);
}
