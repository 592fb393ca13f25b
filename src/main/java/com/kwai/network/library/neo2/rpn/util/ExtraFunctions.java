/*
 * Gives an expression evaluator three extra functions, URL encoding, URL decoding and URL parsing,
 * each an anonymous BuiltinFunction held in a public static field. Each function reads only its
 * first argument and ignores the context and the second argument. urlParser returns its result as
 * a Url holder, which is a plain structure of public fields.
 */
package com.kwai.network.library.neo2.rpn.util;

import android.net.Uri;

import androidx.annotation.Keep;

import com.kwai.network.core.EvalContext;
import com.kwai.network.core.BuiltinFunction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ExtraFunctions {

    /**
     * Turns any non-null value into text with String.valueOf before form-encoding it as UTF-8, so
     * 12 becomes "12" and "a b&c" becomes "a+b%26c"; null yields an empty string rather than
     * "null".
     */
    public static BuiltinFunction urlEncoder = new BuiltinFunction("urlEncode", 1) {

        @Override
        public Object apply(EvalContext environment, Object value, Object other) {
            if (value == null) {
                return "";
            }
            try {
                return URLEncoder.encode(String.valueOf(value), "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("urlEncode fail", e);
            }
        }
    };

    public static BuiltinFunction urlDecoder = new BuiltinFunction("urlDecode", 1) {
        @Override
        public Object apply(EvalContext environment, Object value, Object other) {
            if (value == null) {
                return "";
            }
            try {
                // Unlike urlEncode, the value is cast and not converted, so it must already be a
                // String; "+" decodes to a space.
                return URLDecoder.decode((String) value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("urlDecode fail", e);
            }
        }
    };

    /**
     * Returns null for a null input and for any exception while parsing, so callers cannot tell
     * bad input from absent input.
     */
    public static BuiltinFunction urlParser = new BuiltinFunction("parseUrl", 1) {
        @Override
        public Object apply(EvalContext environment, Object value, Object other) {
            if (value == null) {
                return null;
            }
            try {
                Uri urlObj = Uri.parse((String) value);
                Url u = new Url();
                u.scheme = urlObj.getScheme();
                u.host = urlObj.getHost();
                u.port = urlObj.getPort() > 0 ? urlObj.getPort() : 0;
                u.path = urlObj.getPath();
                u.query = new HashMap<>();
                // getQueryParameter returns the first decoded value of a name, so "?a=1&a=2"
                // stores only a=1.
                for (String q : urlObj.getQueryParameterNames()) {
                    u.query.put(q, urlObj.getQueryParameter(q));
                }
                u.fragment = urlObj.getFragment();
                return u;
            } catch (Exception e) {
                return null;
            }
        }
    };

    /**
     * Kept from shrinking so its public fields stay reachable by their names.
     */
    @Keep
    public static class Url {
        public String scheme;
        public String host;
        public int port;
        public String path;
        public Map<String, String> query;
        public String fragment;
    }
}
