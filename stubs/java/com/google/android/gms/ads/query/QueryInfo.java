// Stand-in for the Google Mobile Ads API (com.google.android.gms:play-services-ads, not served): called members only.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAds;

public class QueryInfo {
    private final String query;

    public QueryInfo(String query) { this.query = query; }

    public String getQuery() { return query; }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        PlaceholderAds.post(() -> callback.onSuccess(new QueryInfo("")));
    }
}
