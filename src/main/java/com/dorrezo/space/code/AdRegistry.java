/*
 * Looks up BaseWebController objects by string key in a concurrent map that is created lazily on
 * first use and shared across the process. A null or empty key returns null before the map is
 * touched.
 */
package com.dorrezo.space.code;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AdRegistry {
    public static final Lazy<ConcurrentHashMap<String, BaseWebController>> registryLazy = (Lazy) LazyKt.lazy(ConcurrentMapSupplier.INSTANCE);

    public static BaseWebController getAdByKey(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return registryLazy.getValue().get(str);
    }
}
