/*
 * Copies the five integer settings of ObiwanConfig.LogConfig to and from a JSONObject under the
 * same key names. Parsing fills the fields from JSON. Serialising writes into the given object, or
 * a new one when it is null, and returns it.
 */
package com.kwai.network.core;

import com.kwai.network.library.log.obiwan.obiwan.upload.retrieve.azeroth.ObiwanConfig;

import org.json.JSONObject;

public class LogConfigJsonAdapter implements JsonAdapter {
    @Override
    public void parseJson(JsonSerializable object, JSONObject json) {
        ObiwanConfig.LogConfig obj = (ObiwanConfig.LogConfig) object;
        // A null JSON leaves the object untouched.
        if (json == null) {
            return;
        }
        // optInt yields 0 for a missing or non-numeric key, so an absent setting resets its field
        // to 0 rather than keeping the previous value.
        obj.retryCount = json.optInt("retryCount");
        obj.retryDelay = json.optInt("retryDelay");
        obj.timeout = json.optInt("timeout");
        obj.checkInterval = json.optInt("checkInterval");
        obj.maxUploadFileSize = json.optInt("maxUploadFileSize");
    }

    @Override
    public JSONObject toJson(JsonSerializable object, JSONObject json) {
        ObiwanConfig.LogConfig obj = (ObiwanConfig.LogConfig) object;
        if (json == null) {
            json = new JSONObject();
        }
        int retryCount = obj.retryCount;
        // Zero values are left out, which matches parsing: a missing key reads back as 0, so a
        // round trip keeps the value.
        if (retryCount != 0) {
            AdUtils.putIntSafely(json, "retryCount", retryCount);
        }
        int retryDelay = obj.retryDelay;
        if (retryDelay != 0) {
            AdUtils.putIntSafely(json, "retryDelay", retryDelay);
        }
        int timeout = obj.timeout;
        if (timeout != 0) {
            AdUtils.putIntSafely(json, "timeout", timeout);
        }
        int checkInterval = obj.checkInterval;
        if (checkInterval != 0) {
            AdUtils.putIntSafely(json, "checkInterval", checkInterval);
        }
        int maxFileSize = obj.maxUploadFileSize;
        if (maxFileSize != 0) {
            AdUtils.putIntSafely(json, "maxUploadFileSize", maxFileSize);
        }
        return json;
    }
}
