package com.kwai.network.library.log.obiwan.obiwan.upload.model;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;
import com.kwai.network.core.LogEndResponseJsonAdapter;

import org.json.JSONObject;

/**
 * The answer to a finished log upload: where the uploaded file can be fetched.
 */
@Keep
public class LogEndResponse extends JsonModel2 {
    public String fileDownloadUrl = "";

    @Override
    public void parseJson(JSONObject json) {
        new LogEndResponseJsonAdapter().parseJson(this, json);
    }

    @Override
    public JSONObject toJson() {
        return new LogEndResponseJsonAdapter().toJson(this, null);
    }
}
