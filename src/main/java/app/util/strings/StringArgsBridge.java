/*
 * Decodes two encoded string arguments to bytes with StringEncoder, using flag 0, and combines
 * them into a result string through one shared StringTransformer. decode and getStrings are plain
 * aliases of mergeEncoded.
 */
package app.util.strings;

import fogcore.StringTransformer;
import fogcodec.StringEncoder;

public final class StringArgsBridge {
    private static final StringTransformer cipher = new StringTransformer();

    public static String mergeEncoded(String left, String right) {
        byte[] rawLeft = StringEncoder.decode(left, 0);
        byte[] rawRight = StringEncoder.decode(right, 0);
        return cipher.transform(rawLeft, rawRight);
    }

    public static String decode(String left, String right) {
        return mergeEncoded(left, right);
    }

    public static String getStrings(String left, String right) {
        return mergeEncoded(left, right);
    }
}
