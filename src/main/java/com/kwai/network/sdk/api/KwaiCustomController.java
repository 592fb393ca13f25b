package com.kwai.network.sdk.api;

/**
 * Lets the app withhold device data from the SDK.
 */
public abstract class KwaiCustomController {
    public boolean canUsePhoneState() {
        return true;
    }
}
