/*
 * Implements the banner API on top of BannerCore. It creates a BannerFullScreenAd for the current
 * placement and, when that placement asks for banner preload, loads the ad ahead of time. Both
 * paths find the placement through the inherited getPlacement and log with an instance tag.
 */
package com.dorrezo.space.code;

import android.content.Context;

import com.dorrezo.space.banner.BannerAdAPI;
import com.dorrezo.space.fullscreen.FullScreenAd;
import com.dorrezo.space.log.DevLog;
import com.dorrezo.space.model.Placement;

import kotlin.ExceptionsKt;

public class BannerAdImpl extends BannerCore implements BannerAdAPI {
    /**
     * The tag includes the object's hash code, so log lines from separate banner instances can be
     * told apart.
     */
    private final String TAG = ("BannerAdImp " + super.hashCode() + ": ");

    public BannerAdImpl(Context context, String str) {
        super(context, str);
    }

    @Override
    public String getPlacementId() {
        return getPid();
    }

    @Override
    public FullScreenAd createFullScreenAd() {
        Placement placement = getPlacement();
        // Without a placement no ad is built and null is returned.
        if (placement != null) {
            StringBuilder b = new StringBuilder();
            b.append(this.TAG);
            b.append(" createFullScreenAd, placementId: ");
            b.append(getPid());
            b.append(", model: ");
            b.append(placement.getModel());
            DevLog.logD(b.toString());
            return new BannerFullScreenAd(getPid(), placement);
        }
        return null;
    }

    @Override
    public void preLoadPlacement() {
        try {
            Placement placement = getPlacement();
            if (placement != null && placement.isBannerPreLoad()) {
                StringBuilder b = new StringBuilder();
                b.append(this.TAG);
                b.append(" preLoadPlacement, placementId: ");
                b.append(getPid());
                DevLog.logD(b.toString());
                FullScreenAd fullScreenAd = getFullScreenAd();
                // Skips an absent ad and one that is already resumed; otherwise the display size
                // and campaign are set before loadPlacement so the load uses them.
                if (fullScreenAd != null && !fullScreenAd.isResumed()) {
                    fullScreenAd.setDisplayInfo(getAdSize(), getCampaign());
                    fullScreenAd.loadPlacement();
                }
            }
        } catch (Throwable th) {
            // Any throwable is caught and logged with its stack trace, so a preload failure never
            // reaches the caller.
            StringBuilder b2 = new StringBuilder();
            b2.append(this.TAG);
            b2.append(" preLoadPlacement failed, placementId: ");
            b2.append(getPid());
            b2.append(", error: ");
            b2.append(ExceptionsKt.stackTraceToString(th));
            DevLog.logW(b2.toString());
        }
    }
}
