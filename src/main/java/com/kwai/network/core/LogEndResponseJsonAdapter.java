/*
 * Maps LogEndResponse's download URL to and from the JSON key mFileDownloadUrl, turning missing or
 * null values into an empty string.
 */
package com.kwai.network.core;

import com.kwai.network.library.log.obiwan.obiwan.upload.model.LogEndResponse;

import org.json.JSONObject;

public class LogEndResponseJsonAdapter implements JsonAdapter {
    @Override
    public void parseJson(JsonSerializable object, JSONObject json) {
        LogEndResponse obj = (LogEndResponse) object;
        if (json == null) {
            return;
        }
        obj.fileDownloadUrl = json.optString("mFileDownloadUrl");
        // optString renders a JSON null as the text "null", so that text is mapped back to empty.
        if (JSONObject.NULL.toString().equals(obj.fileDownloadUrl)) {
            obj.fileDownloadUrl = "";
        }
    }

    @Override
    public JSONObject toJson(JsonSerializable object, JSONObject json) {
        LogEndResponse obj = (LogEndResponse) object;
        if (json == null) {
            json = new JSONObject();
        }
        String fileDownloadUrl = obj.fileDownloadUrl;
        // Null or empty URLs are not written; parsing the result then gives back an empty string.
        if (fileDownloadUrl != null && !fileDownloadUrl.equals("")) {
            AdUtils.putStringSafely(json, "mFileDownloadUrl", obj.fileDownloadUrl);
        }
        return json;
    }
}
