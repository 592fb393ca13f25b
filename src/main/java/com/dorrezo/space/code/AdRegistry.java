package com.dorrezo.space.code;

import java.util.concurrent.ConcurrentHashMap;

import oo0o88O8fd.Ou300780Oo0Ofd_2;
import oo0o88O8fd.oo0u3007OOu3007O8fd_2;

public abstract class AdRegistry {
    public static final oo0u3007OOu3007O8fd_2 registryLazy = Ou300780Oo0Ofd_2.〇Ooofd(ConcurrentMapSupplier.instance);

    /**
     * A null or empty key returns null early, because ConcurrentHashMap.get throws on a null key.
     */
    public static PlacementHolder getAdByKey(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return (PlacementHolder)((ConcurrentHashMap)registryLazy.getValue()).get(str);
    }
}
