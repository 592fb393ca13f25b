// Stands in for the Mintegral (MBridge) SDK class MBBidNewInterstitialHandler (interstitial loaded by bid token).
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {
    public MBBidNewInterstitialHandler(String placementId, String unitId) { super(placementId, unitId); }

    public void loadFromBid(String token) { load(); }

    public void showFromBid(Activity activity) { show(activity); }
}
