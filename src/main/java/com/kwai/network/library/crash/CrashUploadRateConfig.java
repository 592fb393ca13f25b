package com.kwai.network.library.crash;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.util.List;

/**
 * The upload share of the crashes that match its app, version and keyword filters.
 */
@Keep
public class CrashUploadRateConfig extends JsonModel2 {
    public List<String> packageFilter;
    public List<String> versionFilter;
    public List<String> keywords;
    public double rate = 1.0;
}
