// Stand-in for the Unity Ads SCAR adapter's signal listener (renamed in the app, Unity Ads not served): called members only.
package com.unity3d.scar.adapter.common;

public interface O8u3007oO8u300788fd_2 {
    void onSuccess(String adUnitId, String query);

    void onFailure(String error);
}
