/*
 * Loads a full-screen ad for an ad unit, then shows it from an Activity; show takes no unit
 * params, so the adapter must keep the loaded ad between the two calls.
 */
package app.ads.mediation

import android.app.Activity
import android.content.Context

interface FullScreenAdAdapter {
    fun loadFullScreenAd(context: Context, parameters: AdUnitParams, adapterListener: FullScreenAdListener)
    fun showFullScreenAd(activity: Activity, adapterListener: FullScreenAdListener)
}
