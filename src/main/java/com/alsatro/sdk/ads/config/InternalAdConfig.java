package com.alsatro.sdk.ads.config;

/**
 * The config an adapter builds from its host's placement id.
 */
public class InternalAdConfig extends BXAdConfig {

    public static InternalAdConfig create(String codeId, String adapterName) {
        InternalAdConfig config = new InternalAdConfig();
        config.codeId = codeId == null ? "" : codeId;
        config.adapterName = adapterName == null ? "bluex" : adapterName;
        return config;
    }
}
