package com.kwai.network.sdk.api;

/**
 * Result of KwaiAdSDK.init.
 */
public interface KwaiInitCallback {
    void onSuccess();

    void onFail(int code, String reason);
}
