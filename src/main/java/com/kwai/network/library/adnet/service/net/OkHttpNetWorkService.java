package com.kwai.network.library.adnet.service.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.network.core.NetworkService;
import com.kwai.network.core.RequestServiceHelper;
import com.kwai.network.core.RewardRequestImpl;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP transport: sends one request (signed, maybe encrypted) and hands the raw body to
 * the callback.
 */
public class OkHttpNetWorkService implements NetworkService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    @NonNull
    @Override
    public String getCurrentHost() {
        return RequestServiceHelper.getCurrentHost();
    }

    @NonNull
    @Override
    public String getHost() {
        return getCurrentHost();
    }

    @Override
    public <T> void send(@Nullable NetworkRequest request, @Nullable ResponseCallback<T> responseCallback) {
        requestAd(request, responseCallback);
    }

    @Override
    public <T> void enqueue(@Nullable NetworkRequest request, @Nullable ResponseCallback<T> responseCallback) {
        requestAd(request, responseCallback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void requestAd(@Nullable NetworkRequest request, @Nullable ResponseCallback<T> callback) {
        if (request == null) {
            return;
        }
        ResponseCallback<Object> cb = (ResponseCallback<Object>) callback;
        try {
            Request.Builder builder = new Request.Builder();
            String url = request.url();
            RequestBody body = null;
            if (request instanceof RewardRequestImpl) {
                RewardRequestImpl impl = (RewardRequestImpl) request;
                url = RequestServiceHelper.buildRequestUrl(request);
                String encryptedUrl = RequestServiceHelper.tryEncryptRequest(url, request);
                if (encryptedUrl != null) {
                    url = encryptedUrl;
                }
                for (Map.Entry<String, String> h : impl.headers.entrySet()) {
                    builder.header(h.getKey(), h.getValue());
                }
                body = impl.encryptedBody != null
                        ? RequestBody.create(impl.encryptedBody, OCTET)
                        : RequestBody.create(request.content() == null ? "" : request.content(), JSON);
            }
            builder.url(url);
            if ("POST".equals(request.method())) {
                builder.post(body != null ? body : RequestBody.create(request.content() == null ? "" : request.content(), JSON));
            } else {
                builder.get();
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody rb = response.body();
                String text = rb == null ? null : rb.string();
                ResponseCallback.ResponseData data = new ResponseCallback.ResponseData(response.code(), response.message());
                if (cb == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    cb.onResponse(request, text, data);
                } else {
                    cb.onFailure(request, new IOException("http " + response.code()), data);
                }
            }
        } catch (Exception e) {
            if (cb != null) {
                cb.onFailure(request, e, new ResponseCallback.ResponseData(-1, e.getMessage()));
            }
        }
    }
}
