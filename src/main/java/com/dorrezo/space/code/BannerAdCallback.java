/*
 * Handles full-screen ad events for a BannerCore. A show failure is logged as a warning with the
 * owner's tag. Closing the ad reloads the placement or loads a blank, depending on the placement's
 * banner preload flag. Show, click and action events are ignored.
 */
package com.dorrezo.space.code;

import com.dorrezo.space.DorrezoError;
import com.dorrezo.space.fullscreen.FullScreenAd;
import com.dorrezo.space.fullscreen.FullScreenAdCallback;
import com.dorrezo.space.log.DevLog;
import com.dorrezo.space.model.Placement;

public final class BannerAdCallback implements FullScreenAdCallback {
    public final BannerCore owner;
    public final FullScreenAd ad;

    public BannerAdCallback(BannerCore owner, FullScreenAd ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void onAdShowed(String str) {
    }

    @Override
    public final void onAdClick(String str) {
    }

    @Override
    public final void onAdAction(String str, String str2) {
    }

    @Override
    public final void onAdShowFailed(String str, DorrezoError dorrezoError) {
        StringBuilder b = new StringBuilder();
        b.append(this.owner.TAG);
        b.append(" onAdShowFailed: ");
        b.append(str);
        b.append(", error: ");
        b.append(dorrezoError);
        DevLog.logW(b.toString());
    }

    @Override
    public final void onAdClose(String str) {
        // A missing placement counts as no preload, so the ad falls back to loadBlank.
        Placement placement = this.ad.getPlacement();
        if (placement != null && placement.isBannerPreLoad()) {
            this.ad.loadPlacement();
        } else {
            this.ad.loadBlank();
        }
    }
}
