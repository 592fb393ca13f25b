package com.kwai.network.core;

import androidx.annotation.NonNull;

/**
 * The remote switches the SDK reads, by their key in the switch answer.
 */
public enum SwitchKey {
    SWITCH_ENABLE_FEATURE_NET_IDC("enableFeatureNetIdc"),
    SWITCH_UPDATE_DELAY_TIME("switchUpdateDelayTime"),
    SWITCH_ENABLE_INIT_KSTE_TASK("enableInitKsteTask"),
    SWITCH_KSTE_SDK_GAP_TIME("ksteSdkGapTime"),
    SWITCH_DATA_MONITOR_RULES("dataMonitorRules");

    @NonNull
    private final String key;

    SwitchKey(@NonNull String key) {
        this.key = key;
    }

    @NonNull
    public String getKey() {
        return key;
    }
}
