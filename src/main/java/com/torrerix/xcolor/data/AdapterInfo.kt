/*
 * Holds an app id and one ad unit string per ad format: splash, interstitial, reward, banner and
 * native.
 */
package com.torrerix.xcolor.data

data class AdapterInfo(
    val appId: String = "",
    val splashAdUnit: String = "",
    val interstitialAdUnit: String = "",
    val rewardAdUnit: String = "",
    val bannerAdUnit: String = "",
    val nativeAdUnit: String = "")
