/*
 * Typed reads of remote switch values. Each getter looks the key up in the shared
 * AllianceSwitchConfigManager cache and returns the stored value only when it has the expected
 * runtime type; otherwise it returns the caller's default. getObject also builds a JsonModel2 from
 * a JSONObject value and caches the parsed object on the switch item for later calls.
 */
package com.kwai.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.network.library.switchconfig.model.AllianceSwitchModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SwitchConfigReader implements SwitchConfig {

    @Override
    public int getInt(@NonNull SwitchKey switchKey, int defaultValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(switchKey.getKey());
        if (item != null) {
            // A value of another type, such as a Long for an int switch, falls back to the default
            // instead of being converted.
            if (item.value instanceof Integer) {
                return (Integer) item.value;
            }
        }
        return defaultValue;
    }

    @Nullable
    public final AllianceSwitchModel.SwitchItemModel getSwitchItem(String key) {
        AllianceSwitchConfigManager manager = AllianceSwitchConfigManager.INSTANCE;
        // A key that is absent and a key mapped to null both come back as null, and every getter
        // then returns its default.
        if (manager.switchCache.containsKey(key)) {
            AllianceSwitchModel.SwitchItemModel item = manager.switchCache.get(key);
            return item;
        }
        return null;
    }

    @Override
    public long getLong(@NonNull SwitchKey switchKey, long defaultValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(switchKey.getKey());
        if (item != null) {
            // Long is tried first; an Integer is widened (5 becomes 5L), so small numbers stored
            // as Integer still read as longs.
            if (item.value instanceof Long) {
                return (Long) item.value;
            }
        }
        if (item != null) {
            if (item.value instanceof Integer) {
                return (long) ((Integer) item.value);
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public String getString(@NonNull SwitchKey switchKey, @Nullable String defaultValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(switchKey.getKey());
        if (item != null) {
            if (item.value instanceof String) {
                return (String) item.value;
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(@NonNull SwitchKey switchKey, boolean defaultValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(switchKey.getKey());
        if (item != null) {
            if (item.value instanceof Boolean) {
                return (Boolean) item.value;
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public <T> T getObject(@NonNull SwitchKey switchKey, @NonNull Type valueType, @Nullable T defaultValue) {
        AllianceSwitchModel.SwitchItemModel item = getSwitchItem(switchKey.getKey());
        // Only a JSONObject value can produce an object; any other value returns the default.
        if (item == null || !(item.value instanceof JSONObject)) {
            return defaultValue;
        }
        try {
            // A cached parse is reused when the requested class can hold it, which skips
            // reparsing.
            if (item.parsedValue != null && valueType instanceof Class<?>) {
                if (((Class<?>) valueType).isAssignableFrom(item.parsedValue.getClass())) {
                    return (T) item.parsedValue;
                }
            }
            Object value = null;
            if (item.value != null && item.value instanceof JSONObject) {
                // valueType must be a Class with an accessible no-argument constructor. A
                // parameterised Type fails this cast and, like any exception in this block, yields
                // the default.
                Class<?> cls = (Class<?>) valueType;
                value = cls.newInstance();
                if (value instanceof JsonModel2) {
                    ((JsonModel2) value).parseJson((JSONObject) item.value);
                    // The parsed object is stored on the item, so a later call with a compatible
                    // class returns this same instance.
                    item.parsedValue = value;
                } else {
                    // A class that does not implement JsonModel2 gives the default.
                    value = null;
                }
            }
            return value != null ? (T) value : defaultValue;
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
