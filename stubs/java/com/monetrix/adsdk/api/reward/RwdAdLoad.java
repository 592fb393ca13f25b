// Stands in for the Monetrix ad SDK class RwdAdLoad (the load request).
package com.monetrix.adsdk.api.reward;

import com.monetrix.adsdk.api.AdLoadRequest;

public class RwdAdLoad extends AdLoadRequest {
    private RwdAdLoad(String placementId) { super(placementId); }

    public static class Builder {
        private String placementId = "";

        public Builder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public RwdAdLoad build() { return new RwdAdLoad(placementId); }
    }
}
