package com.alsatro.sdk.http;

import com.alsatro.sdk.net.NetworkClient;
import com.alsatro.sdk.network.Call2;
import com.alsatro.sdk.network.HttpRequest;
import com.alsatro.sdk.network.http.HttpClientManager;

/**
 * Makes calls for plain HTTP requests (IP and geo lookups).
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public Call2 newCall(HttpRequest request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(NetworkClient.resolve(request.url));
        for (String[] header : request.headers) builder.addHeader(header[0], header[1]);
        builder.method(request.method, null);
        return new Call2(HttpClientManager.getInstance().getClient().newCall(builder.build()));
    }
}
