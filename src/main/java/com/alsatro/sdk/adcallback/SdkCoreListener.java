package com.alsatro.sdk.adcallback;

/**
 * SDK-level events: init start, success and failure, ANR and crash.
 */
public interface SdkCoreListener {
    void reportInitStart();

    void reportInitSuccess();

    void reportInitFail(int code, String path);

    void reportAnr(String data);

    void reportCrash(String logContent);
}
