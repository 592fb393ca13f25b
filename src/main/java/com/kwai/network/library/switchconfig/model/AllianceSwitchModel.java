package com.kwai.network.library.switchconfig.model;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig;

import java.util.List;

/**
 * The switch answer: the cold config and the switch values, grouped by business.
 */
@Keep
public class AllianceSwitchModel extends JsonModel2 {
    public AllianceColdConfig config;
    public List<SwitchItemWrap> switchItems;

    @Keep
    public static class SwitchItemWrap extends JsonModel2 {
        public String biz;
        public List<SwitchItemModel> values;
    }

    @Keep
    public static class SwitchItemModel extends JsonModel2 {
        public String key;
        /** A number, string, boolean or JSON object. */
        public Object value;
        /** The value read as a model, kept after the first typed read. */
        public transient Object parsedValue;
    }
}
