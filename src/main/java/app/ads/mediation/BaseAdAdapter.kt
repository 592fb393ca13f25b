/*
 * Abstract base combining SDK initialization with the interstitial, rewarded, full-screen and
 * banner adapter interfaces.
 */
package app.ads.mediation

abstract class BaseAdAdapter : AdNetworkInitializer, InterstitialAdAdapter, RewardedAdAdapter,
    FullScreenAdAdapter,
    BannerAdAdapter {
}
