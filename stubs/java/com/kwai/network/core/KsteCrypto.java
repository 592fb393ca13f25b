// Stand-in for the Kwai SDK's native KSTE initialiser (liballiance.so, not served): there is no
// native side to start, so initialize refuses.
package com.kwai.network.core;

import android.content.Context;

public final class KsteCrypto {
    private KsteCrypto() {
    }

    public static void initialize(Context context) {
        throw new IllegalStateException("KSTE native library not available");
    }
}
