package com.alsatro.sdk.network;

import java.nio.charset.StandardCharsets;

public class ResponseBody2 {
    private final byte[] data;

    public ResponseBody2(byte[] data) {
        this.data = data;
    }

    public byte[] bytes() {
        return data;
    }

    public String string() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
