/*
 * Bridges rewarded-video results from the BlueX SDK to a MAX rewarded listener. The plain
 * load-success callback is ignored, so MAX is told the ad is loaded only once rendering succeeds.
 * At that point handleLoaded runs on the main thread, stores the ad on the adapter, attaches a
 * reward listener and calls onRewardedAdLoaded. Load failures and render failures both become
 * onRewardedAdLoadFailed, with the code and message passed through unchanged.
 */
package com.alsatro.sdk.ads.adapter.max;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.alsatro.sdk.ads.interfaces.ad.BXRewardAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;

class MaxNetworkAdapter$2 implements BXRewardAdListener {
   public final MaxNetworkAdapter adapter;
   public final MaxRewardedAdapterListener listener;

   public MaxNetworkAdapter$2(MaxNetworkAdapter adapter, MaxRewardedAdapterListener adListener) {
      this.adapter = adapter;
      this.listener = adListener;
   }

   /**
    * Unlike the banner and interstitial paths, no biddingSuccess call is made here; showRewardedAd
    * reports the bid just before showing instead.
    */
   private void handleLoaded(BXTemplateAd ad, MaxRewardedAdapterListener adListener) {
      try {
         MaxNetworkAdapter.setRewardedAd(this.adapter, ad);
         ad.setRewardAdListener(new MaxNetworkAdapter$2$1(this, adListener));
         adListener.onRewardedAdLoaded();
      } catch (Throwable e) {
         AdLog.error("Max->Banner->请求成功后处理异常: " + e);
         this.onLoadFailed(-1, "请求成功后处理异常: " + e);
      }

   }

   @Override
   public void onLoadFailed(int code, String message) {
      if (this.listener != null) {
         this.listener.onRewardedAdLoadFailed(new MaxAdapterError(code, message));
      }

   }

   @Override
   public void onLoadSuccess(BXTemplateAd ad) {
   }

   @Override
   public void onRenderFail(int code, String message) {
      if (this.listener != null) {
         this.listener.onRewardedAdLoadFailed(new MaxAdapterError(code, message));
      }

   }

   @Override
   public void onRenderSuccess(BXTemplateAd ad) {
      try {
         // A null ad or listener posts nothing, so MAX receives no callback for this render.
         if (this.listener != null && ad != null) {
            PlatformSdk.MainThreadHolder.getHandler().post(() -> {
               this.handleLoaded(ad, this.listener);
            });
         }
      } catch (Throwable e) {
         ErrorLogger.log("Max->激励视频渲染完成后处理异常: ", e);
      }

   }
}
