/*
 * Extends ad unit params with a banner size, returned as a NativeAdViewBinder.
 */
package app.ads.mediation

import ad.base.NativeAdViewBinder

interface BannerAdParams : AdUnitParams {

    fun getBannerSize(): NativeAdViewBinder
}
