/*
 * Turns encoded text back into a string. Both data and key go through StringEncoder.decode with
 * flag 0, then the shared StringTransformer combines the two results.
 */
package com.fd.fd1232;

import fogcore.StringTransformer;
import fogcodec.StringEncoder;

public final class StringFog {
    /**
     * One transformer instance serves every call.
     */
    private static final StringTransformer IMPL = new StringTransformer();

    public static String decrypt(String data, String key) {
        return IMPL.transform(StringEncoder.decode(data, 0), StringEncoder.decode(key, 0));
    }

    public static String decrypt(String data) {
        return decrypt(data, "");
    }
}
