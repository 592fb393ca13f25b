// Stands in for the Mintegral (MBridge) SDK class MBBidRewardVideoHandler (rewarded video loaded by bid token).
package com.mbridge.msdk.out;

import android.app.Activity;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(String placementId, String unitId) { super(placementId, unitId); }

    public void loadFromBid(String token) { load(); }

    public void showFromBid(Activity activity) { show(activity); }
}
