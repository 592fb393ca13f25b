package com.alsatro.sdk.ads.adapter.max;

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;

/**
 * Forwards the banner's show, click and close to MAX.
 */
class MaxNetworkAdapter$1$1 implements BXTemplateAd.AdListener {
   public final MaxNetworkAdapter$1 owner;
   public final MaxAdViewAdapterListener listener;

   public MaxNetworkAdapter$1$1(MaxNetworkAdapter$1 owner, MaxAdViewAdapterListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public void onAdShow() {
      if (listener != null) listener.onAdViewAdDisplayed();
   }

   @Override
   public void onAdClick() {
      if (listener != null) listener.onAdViewAdClicked();
   }

   @Override
   public void onAdClose() {
      if (listener != null) listener.onAdViewAdHidden();
   }

   @Override
   public void onVideoComplete() {
   }

   @Override
   public void onVideoError() {
   }
}
