/*
 * Shared base for the AdMob adapters, holding the server-parameter key and building AdError values
 * under the BlueX domain.
 */
package com.alsatro.sdk.ads.adapter.admob;

import com.google.android.gms.ads.AdError;

public abstract class AdmobBase {

    public static final String SERVER_PARAM_KEY = "parameter";


    public AdError createAdError(int errorCode, String message) {
        return new AdError(errorCode, message, "BlueX");
    }
}
