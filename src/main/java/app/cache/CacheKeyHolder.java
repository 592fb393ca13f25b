/*
 * Holds a ThemeKey provider and a string key, plus a nullable Integer slot that the constructor
 * always leaves null.
 */
package app.cache;

import android.content.Context;

import androidx.annotation.Nullable;

import model.ThemeKey;
import provider.Provider;

public class CacheKeyHolder {
    private final Provider<ThemeKey> provider;

    private final String key;

    @Nullable
    private Integer cachedValue;

    public CacheKeyHolder(Context appContext, Provider<ThemeKey> provider, String key) {
        this.provider = provider;
        this.key = key;
        this.cachedValue = null;
    }
}
