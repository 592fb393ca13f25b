// Stands in for the Mintegral (MBridge) SDK class MBSplashHandler (splash: preload, or preload by bid token, then show).
package com.mbridge.msdk.out;

import android.app.Activity;
import adstandin.PlaceholderAdScreen;

public class MBSplashHandler {
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    public MBSplashHandler(String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void setSplashLoadListener(MBSplashLoadListener listener) { loadListener = listener; }

    public void setSplashShowListener(MBSplashShowListener listener) { showListener = listener; }

    public void preLoad() { load(); }

    public void preLoadByToken(String token) { load(); }

    private void load() {
        PlaceholderAdScreen.later(() -> {
            ready = ids.getUnitId() != null && !ids.getUnitId().isEmpty();
            if (loadListener == null) return;
            if (ready) loadListener.onLoadSuccessed(ids, 1);
            else loadListener.onLoadFailed(ids, "no fill", 1);
        });
    }

    public boolean isReady() { return ready; }

    public void show(Activity activity) {
        MBSplashShowListener l = showListener;
        if (!ready || !PlaceholderAdScreen.show(activity, new PlaceholderAdScreen.Callbacks() {
            public void onShown() { if (l != null) l.onShowSuccessed(ids); }
            public void onClicked() { if (l != null) l.onAdClicked(ids); }
            public void onClosed() { if (l != null) l.onDismiss(ids, 1); }
        })) {
            if (l != null) l.onShowFailed(ids, "not ready");
        }
        ready = false;
    }
}
