// Stands in for the Mintegral (MBridge) SDK class BidManager (answers a placeholder bid; an empty unit id gets no bid).
package com.mbridge.msdk.mbbid.out;

import adstandin.PlaceholderAdScreen;

public class BidManager {
    public static final String PLACEHOLDER_PRICE = "1.0";
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) { this.unitId = unitId; }

    public BidManager(SplashBidRequestParams params) { this(params.placementId, params.unitId); }

    public void setBidListener(BidListennning listener) { this.listener = listener; }

    public void bid() {
        PlaceholderAdScreen.later(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.isEmpty()) listener.onFailed("no bid");
            else listener.onSuccessed(new BidResponsed("token-" + unitId, PLACEHOLDER_PRICE));
        });
    }
}
