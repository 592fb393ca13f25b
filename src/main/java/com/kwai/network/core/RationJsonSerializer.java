/*
 * Converts a CustomEventRation's rationMap to and from JSON under the key rationMap, storing each
 * entry as a double.
 */
package com.kwai.network.core;

import com.kwai.network.library.customLogger.intenal.CustomEventRation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RationJsonSerializer implements JsonAdapter {
    @Override
    public void parseJson(JsonSerializable abstractRation, JSONObject json) {
        CustomEventRation customEventRation = (CustomEventRation) abstractRation;
        // A null json leaves the existing map untouched; otherwise the map is replaced rather than
        // merged.
        if (json != null) {
            JSONObject optJSONObject = json.optJSONObject("rationMap");
            customEventRation.rationMap = new HashMap<>();
            if (optJSONObject == null) {
                return;
            }
            Iterator<String> keys = optJSONObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                try {
                    // optDouble returns NaN for a value that is not a number, so such keys are
                    // still stored.
                    customEventRation.rationMap.put(next, optJSONObject.optDouble(next));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public JSONObject toJson(JsonSerializable abstractRation, JSONObject json) {
        CustomEventRation customEventRation = (CustomEventRation) abstractRation;
        // With no target object, a new one is created and returned.
        if (json == null) {
            json = new JSONObject();
        }
        AdUtils.putMapSafely(json, "rationMap", customEventRation.rationMap);
        return json;
    }
}
