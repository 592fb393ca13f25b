package com.alsatro.sdk.common.config;

/**
 * Init flags given by the host app: ad id access, age and consents.
 */
public class BXConfig {
    public boolean canGetGaid = true;
    public boolean isAdult = true;
    public boolean ccpaConsent = true;
    public boolean gdprConsent = true;

    public BXConfig isCanGetGAID(boolean value) {
        canGetGaid = value;
        return this;
    }

    public BXConfig setIsAdult(boolean value) {
        isAdult = value;
        return this;
    }

    public BXConfig setCCPAConsent(boolean value) {
        ccpaConsent = value;
        return this;
    }

    public BXConfig setGDPRConsent(boolean value) {
        gdprConsent = value;
        return this;
    }
}
