/*
 * Turns two keys into one string: each goes through StringEncoder.encode with 0, then both go to
 * one shared StringTransformer.
 */
package ads.init;

import fogcodec.StringEncoder;
import fogcore.StringTransformer;

public final class PairDecoder {

    private static final StringTransformer cipher = new StringTransformer();

    public static String decodePair(String key1, String key2) {
        return cipher.transform(
                StringEncoder.encode(key1, 0),
                StringEncoder.encode(key2, 0));
    }
}
