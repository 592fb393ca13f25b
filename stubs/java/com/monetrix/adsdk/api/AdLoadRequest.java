// Stands in for the Monetrix ad SDK ad request with a placement id.
package com.monetrix.adsdk.api;

public class AdLoadRequest {
    public final String placementId;

    protected AdLoadRequest(String placementId) { this.placementId = placementId; }
}
