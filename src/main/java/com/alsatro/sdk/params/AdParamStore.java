package com.alsatro.sdk.params;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps objects under an id that travels in an intent extra.
 */
public class AdParamStore {
    private static final Map<String, Object> STORE = new ConcurrentHashMap<>();

    public static String encode(Object value) {
        String id = UUID.randomUUID().toString();
        if (value != null) STORE.put(id, value);
        return id;
    }

    /** Returns and forgets the object. */
    public static Object get(String id) {
        return id == null ? null : STORE.remove(id);
    }
}
