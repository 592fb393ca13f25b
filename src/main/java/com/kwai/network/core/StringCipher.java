package com.kwai.network.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Marks and encodes preference values the SDK keeps out of plain view (a prefix plus Base64).
 */
public final class StringCipher {
    private static final String PREFIX = "ksenc:";

    private StringCipher() {
    }

    public static boolean isEncrypted(String value) {
        return value != null && value.startsWith(PREFIX);
    }

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        return PREFIX + Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String value) {
        if (!isEncrypted(value)) {
            return value;
        }
        try {
            return new String(Base64.decode(value.substring(PREFIX.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
