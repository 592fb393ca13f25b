/*
 * Interstitial-specific listener type that adds no callbacks to AdEventListener.
 */
package app.ads.mediation

interface InterstitialAdListener2 : AdEventListener
