package com.kwai.network.library.adnet.tool;

import androidx.annotation.NonNull;

/**
 * Request signing helpers: the signed text and the MAC algorithm.
 */
public final class Tool {
    private Tool() {
    }

    /** The text that is signed: the request body. */
    @NonNull
    public static String inputContent(@NonNull String content) {
        return content;
    }

    @NonNull
    public static String algorithm() {
        return "HmacSHA256";
    }
}
