package com.alsatro.sdk.ads.adapter.max;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;

/**
 * Forwards the rewarded ad's show, click, reward and close to MAX.
 */
class MaxNetworkAdapter$2$1 implements BXTemplateAd.RewardAdListener {
   public final MaxNetworkAdapter$2 owner;
   public final MaxRewardedAdapterListener listener;

   public MaxNetworkAdapter$2$1(MaxNetworkAdapter$2 owner, MaxRewardedAdapterListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public void onAdShow() {
      if (listener != null) listener.onRewardedAdDisplayed();
   }

   @Override
   public void onAdClick() {
      if (listener != null) listener.onRewardedAdClicked();
   }

   @Override
   public void onAdClose() {
      if (listener != null) listener.onRewardedAdHidden();
   }

   @Override
   public void onAdVideoStart() {
   }

   @Override
   public void onAdVideoEnd() {
   }

   @Override
   public void onVideoError() {
      if (listener != null) listener.onRewardedAdDisplayFailed(new MaxAdapterError(-5, "视频播放失败"));
   }

   @Override
   public void onRewardArrived(boolean rewardValid, Bundle bundle) {
      if (rewardValid && listener != null) {
         listener.onUserRewarded(new MaxReward() {
            @Override
            public String getLabel() {
               return MaxReward.DEFAULT_LABEL;
            }

            @Override
            public int getAmount() {
               return MaxReward.DEFAULT_AMOUNT;
            }
         });
      }
   }
}
