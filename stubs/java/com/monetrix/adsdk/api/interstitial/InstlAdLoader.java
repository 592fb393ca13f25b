// Stands in for the Monetrix ad SDK class InstlAdLoader (loads a placeholder ad after a short delay; an empty placement id gets no fill).
package com.monetrix.adsdk.api.interstitial;

import adstandin.PlaceholderAdScreen;
import com.monetrix.adsdk.api.AdError;
import com.monetrix.adsdk.api.AdLoadCallback;

public class InstlAdLoader {
    private final AdLoadCallback<InstlAd> callback;

    private InstlAdLoader(AdLoadCallback<InstlAd> callback) { this.callback = callback; }

    public void loadAd(InstlAdLoad load) {
        PlaceholderAdScreen.later(() -> {
            if (callback == null) return;
            if (load.placementId == null || load.placementId.isEmpty()) callback.onError(new AdError(204, "no fill"));
            else callback.onAdLoaded(new InstlAd());
        });
    }

    public static class Builder {
        private AdLoadCallback<InstlAd> callback;

        public Builder withAdLoadCallback(AdLoadCallback<InstlAd> callback) {
            this.callback = callback;
            return this;
        }

        public InstlAdLoader build() { return new InstlAdLoader(callback); }
    }
}
