/*
 * Splits banner handling into a load step and a show step that places the ad into a
 * caller-supplied container view, with both steps reporting through a BannerAdListener2.
 */
package app.ads.mediation

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

interface BannerAdAdapter {

    fun loadBannerAd(
        context: Context,
        parameters: BannerAdParams,
        adapterListener: BannerAdListener2
    )

    fun showBannerAd(
        activity: Activity,
        adContainer: ViewGroup,
        adapterListener: BannerAdListener2
    )
}
