/*
 * Banner-specific listener type that adds no callbacks to AdEventListener.
 */
package app.ads.mediation

interface BannerAdListener2 : AdEventListener
