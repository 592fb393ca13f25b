package com.alsatro.sdk.network;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain HTTP request: url, method and headers.
 */
public class HttpRequest {
    public final String url;
    public final String method;
    public final List<String[]> headers;

    HttpRequest(Builder b) {
        url = b.url;
        method = b.method;
        headers = b.headers;
    }

    public static class Builder {
        String url;
        String method = "GET";
        final List<String[]> headers = new ArrayList<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[]{name, value == null ? "" : value});
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeIf(h -> h[0].equalsIgnoreCase(name));
            return this;
        }

        public Builder get() {
            method = "GET";
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
