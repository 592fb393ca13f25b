package com.alsatro.sdk.core;

import android.content.Context;

import com.alsatro.sdk.support.AdConfigCache;

/**
 * Loads the SDK configuration kept on disk from an earlier session.
 */
public class ServerConfig {

    public void init(Context context) {
        AdConfigCache.loadLocalConfig(context);
    }

    public static class Holder {
        public static final ServerConfig INSTANCE = new ServerConfig();

        public static ServerConfig get() {
            return INSTANCE;
        }
    }
}
