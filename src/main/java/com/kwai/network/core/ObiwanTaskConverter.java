/*
 * Copies the taskId and extraInfo fields of an ObiwanConfig.Task from and to JSON.
 */
package com.kwai.network.core;

import com.kwai.network.library.log.obiwan.obiwan.upload.retrieve.azeroth.ObiwanConfig;

import org.json.JSONObject;

public class ObiwanTaskConverter implements JsonAdapter {

    @Override
    public void parseJson(JsonSerializable jsonable, JSONObject json) {
        ObiwanConfig.Task task = (ObiwanConfig.Task) jsonable;
        // A null json leaves the task unchanged.
        if (json == null) {
            return;
        }
        
        task.taskId = json.optString("taskId");
        // optString yields an empty string for a missing key and the text null for a JSON null,
        // and that text is mapped to an empty string as well.
        if (JSONObject.NULL.toString().equals(task.taskId)) {
            task.taskId = "";
        }
        task.extraInfo = json.optString("extraInfo");
        if (JSONObject.NULL.toString().equals(task.extraInfo)) {
            task.extraInfo = "";
        }
    }

    @Override
    public JSONObject toJson(JsonSerializable jsonable, JSONObject json) {
        ObiwanConfig.Task task = (ObiwanConfig.Task) jsonable;
        if (json == null) {
            json = new JSONObject();
        }
        
        // Null or empty fields are left out, so an empty task produces an object with neither key.
        if (task.taskId != null && !task.taskId.equals("")) {
            AdUtils.putStringSafely(json, "taskId", task.taskId);
        }
        if (task.extraInfo != null && !task.extraInfo.equals("")) {
            AdUtils.putStringSafely(json, "extraInfo", task.extraInfo);
        }
        
        return json;
    }
}
