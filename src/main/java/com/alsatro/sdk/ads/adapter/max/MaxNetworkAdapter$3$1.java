package com.alsatro.sdk.ads.adapter.max;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;

/**
 * Forwards the interstitial's show, click and close to MAX.
 */
class MaxNetworkAdapter$3$1 implements BXTemplateAd.InteractionAdListener {
   public final MaxNetworkAdapter$3 owner;
   public final MaxInterstitialAdapterListener listener;

   public MaxNetworkAdapter$3$1(MaxNetworkAdapter$3 owner, MaxInterstitialAdapterListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public void onAdShow() {
      if (listener != null) listener.onInterstitialAdDisplayed();
   }

   @Override
   public void onAdClick() {
      if (listener != null) listener.onInterstitialAdClicked();
   }

   @Override
   public void onAdClose() {
      if (listener != null) listener.onInterstitialAdHidden();
   }
}
