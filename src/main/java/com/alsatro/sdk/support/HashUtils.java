package com.alsatro.sdk.support;

import java.security.MessageDigest;

/**
 * MD5 hex digest.
 */
public class HashUtils {
    public static String hash(String value) {
        if (value == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
