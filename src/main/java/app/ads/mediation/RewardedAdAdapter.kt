/*
 * Loads a rewarded ad for an ad unit, then shows it from an Activity; the adapter keeps the loaded
 * ad between calls.
 */
package app.ads.mediation

import android.app.Activity
import android.content.Context

interface RewardedAdAdapter {
    fun loadRewardedAd(context: Context, parameters: AdUnitParams, adapterListener: RewardedAdListener)

    fun showRewardedAd(activity: Activity, adapterListener: RewardedAdListener)
}
