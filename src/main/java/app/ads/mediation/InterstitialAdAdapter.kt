/*
 * Loads an interstitial for an ad unit and later shows it from an Activity; since show receives no
 * params, the loaded ad must be held by the adapter until shown.
 */
package app.ads.mediation

import android.app.Activity
import android.content.Context

interface InterstitialAdAdapter {

    fun loadInterstitialAd(
        context: Context,
        parameters: AdUnitParams,
        adapterListener: InterstitialAdListener2
    )

    fun showInterstitialAd(activity: Activity, adapterListener: InterstitialAdListener2)
}
