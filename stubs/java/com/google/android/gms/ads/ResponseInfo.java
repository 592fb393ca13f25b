// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads, not served): called members only.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final AdapterResponseInfo loaded;

    public ResponseInfo(AdapterResponseInfo loaded) { this.loaded = loaded; }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return loaded; }
}
