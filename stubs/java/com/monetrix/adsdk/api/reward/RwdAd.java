// Stands in for the Monetrix ad SDK class RwdAd.
package com.monetrix.adsdk.api.reward;

import com.monetrix.adsdk.api.FullScreenAd;

public class RwdAd extends FullScreenAd {}
