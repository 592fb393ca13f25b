/*
 * Interstitial ad callbacks, inheriting each abstract AdStatus method unchanged.
 */
package ad.base

abstract class InterstitialAdListener2 : AdStatus()
