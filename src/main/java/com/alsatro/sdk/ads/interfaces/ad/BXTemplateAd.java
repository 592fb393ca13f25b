package com.alsatro.sdk.ads.interfaces.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded template ad (banner, interstitial, rewarded or splash).
 */
public abstract class BXTemplateAd {

    public interface AdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();
    }

    public interface InteractionAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        default void onAdVideoStart() {
        }

        default void onAdVideoEnd() {
        }

        default void onVideoError() {
        }
    }

    public interface RewardAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdVideoStart();

        void onAdVideoEnd();

        void onVideoError();

        void onRewardArrived(boolean rewardValid, Bundle bundle);
    }

    public View getTemplateView() {
        return null;
    }

    public abstract void biddingSuccess(double price);

    public abstract void biddingFailed(double price, int reason);

    public abstract double getBidPrice();

    public abstract long getAdValidTime();

    public abstract int getMaterialType();

    public abstract boolean isReady();

    public void showInteractionAd(Activity activity) {
    }

    public void showRewardVideoAd(Activity activity) {
    }

    public void showSplashAd(ViewGroup adContainer) {
    }

    public void setTemplateAdListener(AdListener listener) {
    }

    public void setInteractionAdListener(InteractionAdListener listener) {
    }

    public void setRewardAdListener(RewardAdListener listener) {
    }

    public abstract void destroy();
}
