package com.alsatro.sdk.network;

public class HttpResponse2 {
    public final int code;
    public final ResponseBody2 body;

    public HttpResponse2(int code, ResponseBody2 body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
