/*
 * Encodes each of two strings with StringEncoder using argument 0, then combines both results
 * through one shared StringTransformer.
 */
package admob.adapter;

import fogcore.StringTransformer;
import fogcodec.StringEncoder;

public final class BannerAdHolder {
    private static final StringTransformer helper = new StringTransformer();

    public static String encodePair(String first, String second) {
        return BannerAdHolder.helper.transform(StringEncoder.encode(first, 0), StringEncoder.encode(second, 0));
    }
}
