package app.ads.signals;

import android.content.Context;

import app.ads.format.AdStatus;

import com.unity3d.scar.adapter.common.O8u3007oO8u300788fd_2;

/** Generates the query (signal) of an ad format for the host that loads the ad. */
public interface AdLoadListener2 {
    void generateQueryInfo(Context context, String adUnitId, AdStatus adFormat,
                           O8u3007oO8u300788fd_2 adapterListener, RenderMode displayMode);

    void loadAd(Context context, AdStatus adFormat, O8u3007oO8u300788fd_2 adapterListener, RenderMode displayMode);
}
