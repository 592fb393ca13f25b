// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads, not served): called members only.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED, REWARDED_INTERSTITIAL, NATIVE, APP_OPEN_AD, UNKNOWN
}
