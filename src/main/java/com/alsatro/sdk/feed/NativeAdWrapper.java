package com.alsatro.sdk.feed;

import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAd;

/**
 * A native ad with its loaded flag and expiry time.
 */
public abstract class NativeAdWrapper extends BXNativeAd {
    public volatile boolean available;
    public long expireTime;

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public long getAdValidTime() {
        return expireTime;
    }
}
