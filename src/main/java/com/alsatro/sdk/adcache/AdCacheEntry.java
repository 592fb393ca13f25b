/*
 * Holds one preloaded ad, either a template ad or a native ad, with the placement id it was loaded
 * for and the BidLoader that produced it. Each constructor fills one ad field and copies that ad's
 * bid price and valid time once. Readiness checks ask the wrapped ad, and the rendered flag is set
 * from outside.
 */
package com.alsatro.sdk.adcache;

import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAd;
import com.alsatro.sdk.interstitial.BidLoader;
import com.alsatro.sdk.support.ViewUtils;

public class AdCacheEntry {
    public BXTemplateAd templateAd;
    public BXNativeAd nativeAd;
    public BidLoader adSource;
    public String placementId;
    /**
     * Both stay 0 when the constructor receives a null ad.
     */
    public double bidPrice=0.0;
    public long validTime=0;
    public boolean rendered = false;

    public AdCacheEntry(BXTemplateAd ad, String placementId, BidLoader adSource) {
        this.templateAd = ad;
        this.placementId = placementId;
        this.adSource = adSource;
        if (ad != null) {
            bidPrice = ad.getBidPrice();
            validTime = ad.getAdValidTime();
        }
    }
    public BXTemplateAd getTemplateAd() {return templateAd;}
    public long getValidTime() {return validTime;}
    public BidLoader getAdSource() {return adSource;}
    public String getPlacementId() {return placementId;}
    public BXNativeAd getNativeAd() {return nativeAd;}
    public double getBidPrice() {return bidPrice;}
    /**
     * False for an entry that wraps a native ad, since templateAd is then null.
     */
    public boolean isTemplateReady(){return templateAd!=null && templateAd.isReady();}
    public boolean getRendered(){return rendered;}
    public void setRendered(boolean rendered) {this.rendered = rendered;}
    public boolean isNativeReady(){return nativeAd!=null && nativeAd.isReady();}
    public AdCacheEntry(BXNativeAd nativeAd, String placementId, BidLoader adSource) {
        this.nativeAd = nativeAd;
        this.placementId = placementId;
        this.adSource = adSource;
        if (nativeAd != null) {
            bidPrice = nativeAd.getBidPrice();
            validTime = nativeAd.getAdValidTime();
        }
    }
    @Override
    public String toString() {
        // Used when the pools are logged; ViewUtils formats the valid time.
        return "\n{广告位Id: " + placementId +
                ", 价格: " + bidPrice +
                ", 到期时间: " + ViewUtils.formatTime(validTime) +
                ", 视频是否渲染成功: " + rendered +
                "}";
    }
}
