/*
 * Bridges banner load results from the BlueX SDK to an AppLovin MAX ad-view listener. A success
 * callback is posted to the main-thread handler. There, handleLoaded stores the ad on the adapter,
 * reports the ad's own bid price as the winning bid, attaches a template listener and passes the
 * ad's view to MAX. Any throwable in those steps becomes a load failure with code -1.
 */
package com.alsatro.sdk.ads.adapter.max;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.alsatro.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.support.AdLog;

class MaxNetworkAdapter$1 implements BXBannerAdListener {
   public final MaxNetworkAdapter adapter;
   public final MaxAdViewAdapterListener listener;

   public MaxNetworkAdapter$1(MaxNetworkAdapter adapter, MaxAdViewAdapterListener adListener) {
      this.adapter = adapter;
      this.listener = adListener;
   }

   private void handleLoaded(BXTemplateAd ad, MaxAdViewAdapterListener adListener) {
      try {
         MaxNetworkAdapter.setBannerAd(adapter, ad);
         ad.biddingSuccess(ad.getBidPrice());
         ad.setTemplateAdListener(new MaxNetworkAdapter$1$1(this, adListener));
         adListener.onAdViewAdLoaded(ad.getTemplateView());
      } catch (Throwable e) {
         AdLog.error("Max->Banner->请求成功后处理异常: " + e);
         this.onFailed(-1, "请求成功后处理异常: " + e);
      }

   }

   @Override
   public void onFailed(int code, String error) {
      if (listener != null) {
         listener.onAdViewAdLoadFailed(new MaxAdapterError(code, error));
      }

   }

   @Override
   public void onSuccess(BXTemplateAd ad) {
      try {
         // A null ad or an absent listener is dropped silently: nothing is posted and MAX gets
         // neither a success nor a failure callback.
         if (listener != null && ad != null) {
            PlatformSdk.MainThreadHolder.getHandler().post(() -> {
               this.handleLoaded(ad, listener);
            });
         }
      } catch (Throwable e) {
         ErrorLogger.log("Max-banner->请求成功后处理异常: ", e);
      }

   }
}
