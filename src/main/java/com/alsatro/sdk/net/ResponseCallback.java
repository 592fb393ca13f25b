package com.alsatro.sdk.net;

public interface ResponseCallback {
    void onSuccess(byte[] data);

    void onFailed(int code, String msg);
}
