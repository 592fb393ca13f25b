package com.alsatro.sdk.config;

import com.alsatro.sdk.common.proto.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK configuration in use.
 */
public class ConfigInfo {
    public final Config.Configuration configuration;

    public ConfigInfo(Config.Configuration configuration) {
        this.configuration = configuration;
    }

    /** Package name to the label reported when that app is installed. */
    public Map<String, String> getAppWhitelist() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Config.AppEntry entry : configuration.getAppWhitelistList()) {
            map.put(entry.getPkg(), entry.getLabel());
        }
        return map;
    }
}
