// Stands in for the Monetrix ad SDK class InstlAd.
package com.monetrix.adsdk.api.interstitial;

import com.monetrix.adsdk.api.FullScreenAd;

public class InstlAd extends FullScreenAd {}
