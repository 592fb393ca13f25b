// Stands in for the Monetrix ad SDK interface AdListener.
package com.monetrix.adsdk.api;

public interface AdListener {
    void onAdOpened();
    void onAdDisplayed();
    void onAdClosed();
    void onAdClicked();
    void onAdError(AdError error);
}
