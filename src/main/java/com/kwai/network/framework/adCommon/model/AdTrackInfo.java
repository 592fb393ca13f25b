package com.kwai.network.framework.adCommon.model;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.util.List;

/**
 * The tracking URLs an ad fires for one action type.
 */
@Keep
public class AdTrackInfo extends JsonModel2 {
    public int actionType;
    public List<AdTrackUrl> adTrackUrl;

    @Keep
    public static class AdTrackUrl extends JsonModel2 {
        public String url;
    }
}
