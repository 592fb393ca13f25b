package com.kwai.network.library.datamonitor.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwai.network.core.DataCheckRuleParser;
import com.kwai.network.core.JsonModel2;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The data monitor's rules: shared rules and the checks per data type (checkPoint).
 */
@Keep
public class DataCheckRuleMap extends JsonModel2 {
    public HashMap<String, CheckPointRuleMap> commonRules = new HashMap<>();
    public HashMap<String, CheckPointRuleMap> checkPoints = new HashMap<>();

    public HashMap<String, CheckPointRuleMap> getCheckPointRules() {
        return checkPoints;
    }

    public HashMap<String, CheckPointRuleMap> getDevRules() {
        return commonRules;
    }

    @Override
    public void parseJson(@Nullable JSONObject json) {
        new DataCheckRuleParser().parseJson(this, json);
    }

    @Override
    public JSONObject toJson() {
        return new DataCheckRuleParser().toJson(this, null);
    }
}
