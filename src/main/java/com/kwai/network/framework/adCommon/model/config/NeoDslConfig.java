package com.kwai.network.framework.adCommon.model.config;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.io.Serializable;

/**
 * One script (Neo DSL task) of the cold config: its key, source, lowest SDK version and sampling.
 */
@Keep
public class NeoDslConfig extends JsonModel2 implements Serializable {
    public String key;
    public String value;
    public String min_sdk_version;
    public float sampling_rate = 1f;
}
