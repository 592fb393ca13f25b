// Stands in for the Monetrix ad SDK class InstlAdLoad (the load request).
package com.monetrix.adsdk.api.interstitial;

import com.monetrix.adsdk.api.AdLoadRequest;

public class InstlAdLoad extends AdLoadRequest {
    private InstlAdLoad(String placementId) { super(placementId); }

    public static class Builder {
        private String placementId = "";

        public Builder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public InstlAdLoad build() { return new InstlAdLoad(placementId); }
    }
}
