package com.kwai.network.core;

import org.json.JSONObject;

/**
 * Reads and writes one model type's JSON by hand.
 */
public interface JsonAdapter {
    void parseJson(JsonSerializable model, JSONObject json);

    JSONObject toJson(JsonSerializable model, JSONObject json);
}
