package com.alsatro.sdk.net;

import com.alsatro.sdk.network.http.HttpClientManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts SDK requests (protobuf bid requests, JSON events) and hands the body or the failure back.
 */
public class NetworkClient {
    /**
     * When set (e.g. "http://127.0.0.1:8080"), every SDK request goes to this scheme and host,
     * keeping its path.
     */
    public static volatile String hostOverride;

    public static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String resolve(String url) {
        String host = hostOverride;
        if (host == null || host.isEmpty() || url == null) return url;
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return host + (path < 0 ? "/" : url.substring(path));
    }

    public void post(String url, byte[] body, ResponseCallback callback) {
        enqueue(url, RequestBody.create(body, PROTOBUF), callback);
    }

    public void send(String url, String json, boolean async, ResponseCallback callback) {
        Request request = new Request.Builder().url(resolve(url)).post(RequestBody.create(json, JSON)).build();
        Call call = HttpClientManager.getInstance().getClient().newCall(request);
        if (async) {
            call.enqueue(adapt(callback));
            return;
        }
        try (Response response = call.execute()) {
            deliver(response, callback);
        } catch (IOException e) {
            callback.onFailed(-1, String.valueOf(e));
        }
    }

    private void enqueue(String url, RequestBody body, ResponseCallback callback) {
        Request request = new Request.Builder().url(resolve(url)).post(body).build();
        HttpClientManager.getInstance().getClient().newCall(request).enqueue(adapt(callback));
    }

    private static Callback adapt(ResponseCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailed(-1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    deliver(r, callback);
                } catch (IOException e) {
                    if (callback != null) callback.onFailed(-1, String.valueOf(e));
                }
            }
        };
    }

    private static void deliver(Response response, ResponseCallback callback) throws IOException {
        if (callback == null) return;
        if (response.code() == 204) {
            callback.onSuccess(null);
        } else if (response.isSuccessful()) {
            callback.onSuccess(response.body() == null ? null : response.body().bytes());
        } else {
            callback.onFailed(response.code(), response.message());
        }
    }

    public static class Holder {
        public static final NetworkClient INSTANCE = new NetworkClient();

        public static NetworkClient getInstance() {
            return INSTANCE;
        }
    }
}
