/*
 * Bridges interstitial results from the BlueX SDK to a MAX interstitial listener. As with the
 * rewarded path, load success is ignored, and MAX hears of a loaded ad only after rendering
 * succeeds, through handleLoaded on the main thread. Load failures and render failures are both
 * passed on as onInterstitialAdLoadFailed.
 */
package com.alsatro.sdk.ads.adapter.max;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.alsatro.sdk.ads.interfaces.ad.BXInteractionAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;

class MaxNetworkAdapter$3 implements BXInteractionAdListener {
   public final MaxNetworkAdapter adapter;
   public final MaxInterstitialAdapterListener listener;

   public MaxNetworkAdapter$3(MaxNetworkAdapter adapter, MaxInterstitialAdapterListener adListener) {
      this.adapter = adapter;
      this.listener = adListener;
   }

   /**
    * Attaches the interaction listener first, then stores the ad on the adapter, reports its own
    * bid price as the winning bid and tells MAX it loaded. A throwable at any of these steps is
    * reported as a load failure with code -2.
    */
   private void handleLoaded(BXTemplateAd ad, MaxInterstitialAdapterListener adListener) {
      try {
         ad.setInteractionAdListener(new MaxNetworkAdapter$3$1(this, adListener));
         MaxNetworkAdapter.setInterstitialAd(this.adapter, ad);
         ad.biddingSuccess(ad.getBidPrice());
         adListener.onInterstitialAdLoaded();
      } catch (Throwable e) {
         AdLog.error("Max->Banner->请求成功后处理异常: " + e);
         this.onLoadFailed(-2, "请求成功后处理异常: " + e);
      }

   }

   @Override
   public void onLoadFailed(int code, String message) {
      if (this.listener != null) {
         this.listener.onInterstitialAdLoadFailed(new MaxAdapterError(code, message));
      }

   }

   @Override
   public void onLoadSuccess(BXTemplateAd ad) {
   }

   @Override
   public void onRenderFailed(int code, String message) {
      if (this.listener != null) {
         this.listener.onInterstitialAdLoadFailed(new MaxAdapterError(code, message));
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
         ErrorLogger.log("Max->插屏渲染完成后处理异常: ", e);
      }

   }
}
