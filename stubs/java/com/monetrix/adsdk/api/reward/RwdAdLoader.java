// Stands in for the Monetrix ad SDK class RwdAdLoader (loads a placeholder ad after a short delay; an empty placement id gets no fill).
package com.monetrix.adsdk.api.reward;

import adstandin.PlaceholderAdScreen;
import com.monetrix.adsdk.api.AdError;
import com.monetrix.adsdk.api.AdLoadCallback;

public class RwdAdLoader {
    private final AdLoadCallback<RwdAd> callback;

    private RwdAdLoader(AdLoadCallback<RwdAd> callback) { this.callback = callback; }

    public void loadAd(RwdAdLoad load) {
        PlaceholderAdScreen.later(() -> {
            if (callback == null) return;
            if (load.placementId == null || load.placementId.isEmpty()) callback.onError(new AdError(204, "no fill"));
            else callback.onAdLoaded(new RwdAd());
        });
    }

    public static class Builder {
        private AdLoadCallback<RwdAd> callback;

        public Builder withAdLoadCallback(AdLoadCallback<RwdAd> callback) {
            this.callback = callback;
            return this;
        }

        public RwdAdLoader build() { return new RwdAdLoader(callback); }
    }
}
