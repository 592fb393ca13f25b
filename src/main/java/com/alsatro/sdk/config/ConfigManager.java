package com.alsatro.sdk.config;

import android.content.Context;

import com.alsatro.sdk.common.proto.Config;
import com.alsatro.sdk.common.proto.Configuration;
import com.alsatro.sdk.core.SdkInfo;
import com.alsatro.sdk.support.AdConfigCache;

/**
 * Holds the SDK configuration and keeps the disk copy in step.
 */
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    private final State state = new State();

    public State getSTATE() {
        return state;
    }

    public void updateConfiguration(Config.Configuration config, boolean save) {
        if (config == null) return;
        state.config = new ConfigInfo(config);
        Context context = SdkInfo.getInstance().getContext();
        if (save && context != null) {
            AdConfigCache.saveConfigAsync(context, Configuration.ConfigurationResponse.newBuilder()
                    .setConfiguration(config).build().toByteArray());
        }
    }

    public static class State {
        volatile ConfigInfo config;

        public ConfigInfo getConfig() {
            return config;
        }

        /** Reads the disk copy when nothing is held yet. */
        public void load() {
            Context context = SdkInfo.getInstance().getContext();
            if (config == null && context != null) {
                AdConfigCache.loadLocalConfig(context);
            }
        }
    }

    public static class Holder {
        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
