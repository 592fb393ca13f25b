package com.kwai.network.framework.adCommon.model;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.util.List;

/**
 * The "data" of an ad answer: the request's llsid and the ads.
 */
@Keep
public class KNData extends JsonModel2 {
    public String llsid;
    public List<KNAdInfo> adInfoList;
}
