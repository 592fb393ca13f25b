/*
 * Shared SDK state: a store cache, an app config built from builder defaults, and a last-update
 * time. Holder creates the single instance when it is first accessed.
 */
package com.kwai.network.core;

public final class SdkContext
{
    public StoreCache store = new StoreCache();
    public AppConfig config = new AppConfig.Builder().build();
    public long lastUpdate;

    public String getAppId()
    {
        return this.config.settings.appId;
    }

    public static class Holder
    {
        public static final SdkContext INSTANCE = new SdkContext();
    }
}
