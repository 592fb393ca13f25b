package com.alsatro.sdk.common.code;

/**
 * SDK run mode; it picks the bid endpoint.
 */
public enum Mode {
    DEBUG(1), PRE_RELEASE(2), RELEASE(3);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
