/*
 * Encodes each of the two strings separately with StringEncoder, passing 0 as the second argument,
 * then merges both encoded results through one shared StringTransformer.
 */
package adsdk.init;

import fogcore.StringTransformer;
import fogcodec.StringEncoder;

public final class PairEncoder {
    private static final StringTransformer ENCODER = new StringTransformer();

    public static String encodePair(String first, String second) {
        String encodedFirst = StringEncoder.encode(first, 0);
        String encodedSecond = StringEncoder.encode(second, 0);
        return ENCODER.transform(encodedFirst, encodedSecond);
    }
}
