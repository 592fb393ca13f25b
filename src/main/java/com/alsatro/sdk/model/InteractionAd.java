package com.alsatro.sdk.model;

import android.view.View;

import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;

/**
 * The template ad handed to the host: price, validity, media type (4 = video), ready state and
 * the rendered view.
 */
public abstract class InteractionAd extends BXTemplateAd {
    public volatile boolean ready;
    public volatile boolean rendered;
    public boolean bidding;
    public double price;
    public long expireTime;
    public long expireAt;
    public int adType;
    public View adView;

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        this.expireAt = expireTime;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** A rendered ad is ready to show. */
    public void setRendered(boolean rendered) {
        this.rendered = rendered;
        this.ready = rendered;
    }

    /** An ad whose bid is in (the splash) is ready to show. */
    public void setBidding(boolean bidding) {
        this.bidding = bidding;
        this.ready = bidding;
    }

    public void attachView(View view) {
        this.adView = view;
    }

    public void setAdView(View view) {
        this.adView = view;
    }

    @Override
    public View getTemplateView() {
        return adView;
    }

    @Override
    public double getBidPrice() {
        return price;
    }

    @Override
    public long getAdValidTime() {
        return expireTime > 0 ? expireTime : expireAt;
    }

    @Override
    public int getMaterialType() {
        return adType;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void biddingSuccess(double price) {
    }

    @Override
    public void biddingFailed(double price, int reason) {
    }

    @Override
    public void destroy() {
    }
}
