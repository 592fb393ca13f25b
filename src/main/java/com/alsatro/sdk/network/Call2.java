package com.alsatro.sdk.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One HTTP call, run in the background with enqueue.
 */
public class Call2 {
    private final Call call;

    public Call2(Call call) {
        this.call = call;
    }

    public void enqueue(Callback2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(Call2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try (Response r = response) {
                    byte[] body;
                    try {
                        body = r.body() == null ? null : r.body().bytes();
                    } catch (IOException e) {
                        callback.onFailure(Call2.this, e);
                        return;
                    }
                    callback.onResponse(Call2.this, new HttpResponse2(r.code(), body == null ? null : new ResponseBody2(body)));
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}
