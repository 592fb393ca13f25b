package com.kwai.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kuaishou.commercial.utility.ioc.interfaces.Service;

import java.lang.reflect.Type;

/**
 * Typed reads of the SDK's remote switches.
 */
public interface SwitchConfig extends Service {
    int getInt(@NonNull SwitchKey switchKey, int defaultValue);

    long getLong(@NonNull SwitchKey switchKey, long defaultValue);

    @Nullable
    String getString(@NonNull SwitchKey switchKey, @Nullable String defaultValue);

    boolean getBoolean(@NonNull SwitchKey switchKey, boolean defaultValue);

    @Nullable
    <T> T getObject(@NonNull SwitchKey switchKey, @NonNull Type valueType, @Nullable T defaultValue);

    default boolean getBooleanValue(@NonNull SwitchKey switchKey, boolean defaultValue) {
        return getBoolean(switchKey, defaultValue);
    }
}
