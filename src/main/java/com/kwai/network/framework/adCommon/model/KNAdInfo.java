package com.kwai.network.framework.adCommon.model;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.util.List;

/**
 * One ad of an answer: creative, price, the render pack and the tracking URLs per action.
 */
@Keep
public class KNAdInfo extends JsonModel2 {
    public long creativeId;
    public long campaignId;
    public String unitId;
    public int sourceType;
    public String price;
    public String llsid;
    public KNPackInfo knPackInfo;
    public List<AdTrackInfo> adTrackInfo;

    @Keep
    public static class KNPackInfo extends JsonModel2 {
        /** The ad's render model (Base64). */
        public String riaidBase64Str;
        public VideoInfo videoInfo;
    }

    @Keep
    public static class VideoInfo extends JsonModel2 {
        public Cdn cdn;
    }

    @Keep
    public static class Cdn extends JsonModel2 {
        public String url;
    }
}
