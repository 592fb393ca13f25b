// Stands in for the Mintegral (MBridge) SDK class MBNewInterstitialHandler (interstitial: load, then show).
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import adstandin.PlaceholderAdScreen;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    final MBridgeIds ids;
    NewInterstitialListener listener;
    boolean ready;

    public MBNewInterstitialHandler(String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setInterstitialVideoListener(NewInterstitialListener listener) { this.listener = listener; }

    public void load() {
        PlaceholderAdScreen.later(() -> {
            ready = ids.getUnitId() != null && !ids.getUnitId().isEmpty();
            if (listener == null) return;
            if (ready) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            } else {
                listener.onResourceLoadFail(ids, "no fill");
            }
        });
    }

    public boolean isReady() { return ready; }

    public void show(Activity activity) {
        NewInterstitialListener l = listener;
        if (!ready || !PlaceholderAdScreen.show(activity, new PlaceholderAdScreen.Callbacks() {
            public void onShown() { if (l != null) l.onAdShow(ids); }
            public void onClicked() { if (l != null) l.onAdClicked(ids); }
            public void onClosed() { if (l != null) l.onAdClose(ids, new RewardInfo(true)); }
        })) {
            if (l != null) l.onShowFail(ids, "not ready");
        }
        ready = false;
    }
}
