// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads, not served): called members only.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in answers every load with a placeholder ad on the main thread (value 0). */
public final class PlaceholderAds {
    public static final String SOURCE = "placeholder";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {}

    public static void post(Runnable r) { MAIN.post(r); }

    public static ResponseInfo responseInfo() { return new ResponseInfo(new AdapterResponseInfo(SOURCE)); }

    public static AdValue value() { return new AdValue(0L, "USD"); }
}
