// Stands in for the Monetrix ad SDK interface AdLoadCallback.
package com.monetrix.adsdk.api;

public interface AdLoadCallback<T> {
    void onAdLoaded(T ad);
    void onError(AdError error);
}
