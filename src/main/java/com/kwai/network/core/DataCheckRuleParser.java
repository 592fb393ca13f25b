/*
 * Fills a DataCheckRuleMap from JSON and writes it back out. parseJson builds the commonRules map
 * from the "commonRules" object and the checkPoints map from the "checkPoint" object, parsing each
 * entry into its own CheckPointRuleMap. toJson writes both maps under those same two keys, so a
 * later parse reads the same sections.
 */
package com.kwai.network.core;

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap;
import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DataCheckRuleParser implements JsonAdapter {

    @Override
    public void parseJson(JsonSerializable jsonSerializable, JSONObject jsonObject) {
        DataCheckRuleMap ruleMap = (DataCheckRuleMap) jsonSerializable;
        // A null jsonObject leaves both maps as they were; otherwise each map is replaced with a
        // fresh one, so rules from an earlier parse do not survive.
        if (jsonObject != null) {
            JSONObject commonJson = jsonObject.optJSONObject("commonRules");
            // A missing or non-object section becomes an empty object, so the map ends up empty
            // rather than null.
            if (commonJson == null) {
                commonJson = new JSONObject();
            }
            ruleMap.commonRules = new HashMap<String, CheckPointRuleMap>();
            Iterator<String> iterator = commonJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // An entry whose parse throws is dropped silently, and the remaining keys are
                // still read.
                try {
                    CheckPointRuleMap editControlMap = new CheckPointRuleMap();
                    editControlMap.parseJson(commonJson.optJSONObject(key));
                    ruleMap.commonRules.put(key, editControlMap);
                } catch (Exception e) {
                }
            }

            JSONObject pointJson = jsonObject.optJSONObject("checkPoint");
            if (pointJson == null) {
                pointJson = new JSONObject();
            }
            ruleMap.checkPoints = new HashMap<String, CheckPointRuleMap>();
            iterator = pointJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    CheckPointRuleMap editControlMap = new CheckPointRuleMap();
                    editControlMap.parseJson(pointJson.optJSONObject(key));
                    ruleMap.checkPoints.put(key, editControlMap);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public JSONObject toJson(JsonSerializable jsonSerializable, JSONObject jsonObject) {
        DataCheckRuleMap ruleMap = (DataCheckRuleMap) jsonSerializable;
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        AdUtils.putMapSafely(jsonObject, "commonRules", ruleMap.commonRules);
        AdUtils.putMapSafely(jsonObject, "checkPoint", ruleMap.checkPoints);

        return jsonObject;
    }
}
