package com.alsatro.sdk.ads.interfaces.nativead;

import java.util.List;

/**
 * The assets of a native ad for the host to lay out.
 */
public class BXFeedMaterial {
    /** 2 = image and text. */
    public int type;
    public String title = "";
    public String desc = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String rating = "";
    public String linkUrl = "";
    public String fallbackUrl = "";
    public String impressionUrl = "";
    public List<String> clickTrackers;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRating() {
        return rating;
    }
}
