package com.kwai.network.library.customLogger.intenal;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;
import com.kwai.network.core.RationJsonSerializer;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sampling ratios of the custom log events, by event id.
 */
@Keep
public class CustomEventRation extends JsonModel2 {
    public HashMap<String, Double> rationMap = new HashMap<>();

    @Override
    public void parseJson(JSONObject json) {
        new RationJsonSerializer().parseJson(this, json);
    }

    @Override
    public JSONObject toJson() {
        return new RationJsonSerializer().toJson(this, null);
    }
}
