/*
 * Reads a value from an optional Bundle, and returns the default when the key is null or empty,
 * the bundle is null, or the key is absent.
 */
package app.bundle;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class BundleUtils {
    @Nullable
    public static <T> T getBundleValue(
            @Nullable Bundle bundle, @Nullable String key, @Nullable T defaultValue) {
        if (!TextUtils.isEmpty(key)
                && bundle != null
                && bundle.containsKey(key)) {
            try {
                Object object = bundle.get(key);
                // A present key that maps to null returns null, not the default; the cast is
                // unchecked, so a value of the wrong type fails later at the caller, not in this
                // catch.
                return (T) object;
            } catch (Exception e) {
                e.printStackTrace();
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }
}
