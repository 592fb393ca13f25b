// Stands in for the TopOn/ThinkUp SDK's custom rewarded-video adapter base (not served); only what the project calls.
package com.thinkup.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import com.thinkup.core.api.TUBiddingListener;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {
    public CustomRewardedVideoEventListener mImpressionListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, TUBiddingListener biddingListener) {
        return false;
    }

    public abstract void show(Activity activity);

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();
}
