package com.kuaishou.commercial.utility.ioc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's service registry: one instance per service type, plus the application context.
 */
public final class ServiceManager {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    @Nullable
    private static Context sContext;

    private ServiceManager() {
    }

    public static void init(@NonNull Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Nullable
    public static Context getContext() {
        return sContext;
    }

    public static <T> void register(@NonNull Class<T> type, @NonNull T service) {
        SERVICES.put(type, service);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T get(@NonNull Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
