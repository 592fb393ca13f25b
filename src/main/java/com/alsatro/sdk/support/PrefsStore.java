package com.alsatro.sdk.support;

import android.content.Context;

/**
 * The SDK's shared preferences.
 */
public class PrefsStore {
    public static final String NAME = "bluex_ads_prefs";

    public static void save(Context context, String key, String value) {
        if (context == null) return;
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        if (context == null) return "";
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
