package com.dorrezo.space.model;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP result: status code, error text, body bytes (only for 200) and headers.
 */
public class HttpResponse {
    private int code;
    private String msg;
    private byte[] response;
    private Map<String, String> header;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response) {
        this.response = response;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /** The body as UTF-8 text, "" when there is none. */
    public String getStringResponse() {
        return response == null ? "" : new String(response, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty object when there is no body or it is not JSON. */
    public JSONObject getJSONObjectResponse() {
        try {
            return new JSONObject(getStringResponse());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
