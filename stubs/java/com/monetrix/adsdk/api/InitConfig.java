// Stands in for the Monetrix ad SDK class InitConfig.
package com.monetrix.adsdk.api;

public class InitConfig {
    private final String appId;

    private InitConfig(String appId) { this.appId = appId; }

    public String getAppId() { return appId; }

    public static class Builder {
        private String appId = "";

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public InitConfig build() { return new InitConfig(appId); }
    }
}
