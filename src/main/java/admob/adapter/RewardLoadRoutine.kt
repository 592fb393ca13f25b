/*
 * Starts a rewarded ad load. The unit goes onto the rewardLoader's ad info and the caller's
 * listener is attached before RewardedAd.load, because RewardLoadCallback reports to whatever
 * listener rewardLoader holds when the load finishes.
 */
package admob.adapter

import android.content.Context
import app.ads.mediation.AdUnitParams
import app.ads.mediation.RewardedAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

internal fun AdmobXColorAdapter.loadRewardAd(adUnitParams: AdUnitParams, rewardedAdListener: RewardedAdListener, context: Context) {
    val adUnit = adUnitParams.getAdUnitId()
    val ecpm = adUnitParams.getEcpm()
    rewardLoader.getAdInfo().setAdUnit(adUnit)
    rewardLoader.listener = rewardedAdListener
    val adRequest = AdRequest.Builder().build()
    RewardedAd.load(context, adUnit, adRequest, RewardLoadCallback(this, adUnit, ecpm))
}
