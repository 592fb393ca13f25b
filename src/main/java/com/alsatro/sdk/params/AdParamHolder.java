package com.alsatro.sdk.params;

import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.adcallback.AdStatusListener;

/**
 * The reporters handed from a controller to the activity it starts.
 */
public class AdParamHolder {
    public final AdStatusListener chainMetrics;
    public final AdRenderListener renderListener;

    public AdParamHolder(AdStatusListener chainMetrics, AdRenderListener renderListener) {
        this.chainMetrics = chainMetrics;
        this.renderListener = renderListener;
    }
}
