package com.kwai.network.sdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings the app passes to KwaiAdSDK.init.
 */
public class SdkConfig {
    @NonNull public final String appId;
    @NonNull public final String token;
    @NonNull public final String appName;
    @NonNull public final String appDomain;
    @NonNull public final String appStoreUrl;
    public final boolean enableDebug;
    public final boolean enableCoppaMode;
    @Nullable public final KwaiCustomController mKwaiCustomController;
    @Nullable public final KwaiInitCallback initCallback;

    private SdkConfig(Builder b) {
        appId = b.appId;
        token = b.token;
        appName = b.appName;
        appDomain = b.appDomain;
        appStoreUrl = b.appStoreUrl;
        enableDebug = b.debug;
        enableCoppaMode = b.coppa;
        mKwaiCustomController = b.customController;
        initCallback = b.initCallback;
    }

    public static class Builder {
        private String appId = "";
        private String token = "";
        private String appName = "";
        private String appDomain = "";
        private String appStoreUrl = "";
        private boolean debug;
        private boolean coppa;
        private KwaiCustomController customController;
        private KwaiInitCallback initCallback;

        public Builder appId(String v) { appId = v == null ? "" : v; return this; }
        public Builder token(String v) { token = v == null ? "" : v; return this; }
        public Builder appName(String v) { appName = v == null ? "" : v; return this; }
        public Builder appDomain(String v) { appDomain = v == null ? "" : v; return this; }
        public Builder appStoreUrl(String v) { appStoreUrl = v == null ? "" : v; return this; }
        public Builder debug(boolean v) { debug = v; return this; }
        public Builder enableCoppaMode(boolean v) { coppa = v; return this; }
        public Builder customController(KwaiCustomController v) { customController = v; return this; }
        public Builder setInitCallback(KwaiInitCallback v) { initCallback = v; return this; }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
