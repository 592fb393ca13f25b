package com.alsatro.sdk.feed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed OpenRTB native markup of one bid.
 */
public class NativeMaterial {
    private String title = "", desc = "", imageUrl = "", iconUrl = "", rating = "";
    private int iconWidth, iconHeight;
    private String linkUrl = "", fallbackUrl = "", clickReportUrl = "", impressionUrl = "";
    private List<String> clickTrackers = new ArrayList<>();
    private List<String> impTrackers = new ArrayList<>();
    private String clickTargetUrl = "";

    /** Picks the click target: the link url, else the fallback url. */
    public void finishParsing() {
        clickTargetUrl = !TextUtils.isEmpty(linkUrl) ? linkUrl : fallbackUrl;
    }

    public String getClickTargetUrl() {
        return clickTargetUrl;
    }

    /** The impression event tracker (event 1, image method). */
    public String getEventUrl() {
        return impressionUrl;
    }

    /** The impression trackers. */
    public List<String> getCustomEvents() {
        return impTrackers;
    }

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getDesc() { return desc; }
    public void setDesc(String v) { desc = v; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String v) { imageUrl = v; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String v) { iconUrl = v; }
    public int getIconWidth() { return iconWidth; }
    public void setIconWidth(int v) { iconWidth = v; }
    public int getIconHeight() { return iconHeight; }
    public void setIconHeight(int v) { iconHeight = v; }
    public String getRating() { return rating; }
    public void setRating(String v) { rating = v; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String v) { linkUrl = v; }
    public String getFallbackUrl() { return fallbackUrl; }
    public void setFallbackUrl(String v) { fallbackUrl = v; }
    public String getClickReportUrl() { return clickReportUrl; }
    public void setClickReportUrl(String v) { clickReportUrl = v; }
    public String getImpressionUrl() { return impressionUrl; }
    public void setImpressionUrl(String v) { impressionUrl = v; }
    public List<String> getClickTrackers() { return clickTrackers; }
    public void setClickTrackers(List<String> v) { clickTrackers = v; }
    public List<String> getImpTrackers() { return impTrackers; }
    public void setImpTrackers(List<String> v) { impTrackers = v; }

    @Override
    public String toString() {
        return "NativeMaterial{title=" + title + ", image=" + imageUrl + ", link=" + linkUrl + ", impTrackers=" + impTrackers + "}";
    }
}
