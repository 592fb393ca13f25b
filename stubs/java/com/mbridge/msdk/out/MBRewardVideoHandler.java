// Stands in for the Mintegral (MBridge) SDK class MBRewardVideoHandler (rewarded video: load, then show; closing counts as a complete view).
package com.mbridge.msdk.out;

import android.app.Activity;
import adstandin.PlaceholderAdScreen;

public class MBRewardVideoHandler {
    final MBridgeIds ids;
    RewardVideoListener listener;
    boolean ready;

    public MBRewardVideoHandler(String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

    public void load() {
        PlaceholderAdScreen.later(() -> {
            ready = ids.getUnitId() != null && !ids.getUnitId().isEmpty();
            if (listener == null) return;
            if (ready) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "no fill");
            }
        });
    }

    public boolean isReady() { return ready; }

    public void show(Activity activity) {
        RewardVideoListener l = listener;
        if (!ready || !PlaceholderAdScreen.show(activity, new PlaceholderAdScreen.Callbacks() {
            public void onShown() { if (l != null) l.onAdShow(ids); }
            public void onClicked() { if (l != null) l.onVideoAdClicked(ids); }
            public void onClosed() {
                if (l == null) return;
                l.onVideoComplete(ids);
                l.onAdClose(ids, new RewardInfo(true));
            }
        })) {
            if (l != null) l.onShowFail(ids, "not ready");
        }
        ready = false;
    }
}
