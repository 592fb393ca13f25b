package com.kwai.network.library.datamonitor.bean;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.util.Map;

/**
 * The data checks of one data type: where the checked object sits (dataPath, a script), the
 * share of events checked (sampleRate) and the rules by name.
 */
@Keep
public class CheckPointRuleMap extends JsonModel2 {
    public String dataPath = "";
    public float sampleRate = 1f;
    public Map<String, ReportCheckDataRule> rules;

    @Keep
    public static class ReportCheckDataRule extends JsonModel2 {
        /** An expression over the data; true means the data breaks the rule. */
        public String script = "";
        public float hitRate = 1f;
        public boolean isSilent;
        public VersionRule versionRule;
    }

    @Keep
    public static class VersionRule extends JsonModel2 {
        public String minVersion = "";
        public String maxVersion = "";
    }
}
