package com.alsatro.sdk.chain;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Ids and click-route names for chain events.
 */
public class ChainUtil {

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** google_play, webview, intent or deeplink; empty for an empty url. */
    public static String getRouteType(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String u = url.trim().toLowerCase();
        if (u.startsWith("market://") || u.contains("play.google.com/store")) return "google_play";
        if (u.startsWith("http://") || u.startsWith("https://")) return "webview";
        if (u.startsWith("intent://") || u.startsWith("intent:")) return "intent";
        return "deeplink";
    }

    public static String resolveClickType(String url) {
        String type = getRouteType(url);
        return TextUtils.isEmpty(type) ? "unknown" : type;
    }
}
