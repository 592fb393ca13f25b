/*
 * Starts an interstitial load by recording the ad unit on the interstitial loader's ad info,
 * attaching the caller's listener, then asking AdMob to load with a default request.
 */
package admob.adapter

import android.content.Context
import app.ads.mediation.AdUnitParams
import app.ads.mediation.FullScreenAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

internal fun AdmobXColorAdapter.loadInterstitialAd(adUnitParams: AdUnitParams, interstitialAdListener: FullScreenAdListener, context: Context) {
    val adUnit = adUnitParams.getAdUnitId()
    val ecpm = adUnitParams.getEcpm()
    interstitialLoader.getAdInfo().setAdUnit(adUnit)
    interstitialLoader.listener = interstitialAdListener
    val adRequest = AdRequest.Builder().build()
    // The outcome arrives later through InterstitialLoadCallback, which is given this adapter, the
    // unit and the eCPM.
    InterstitialAd.load(context, adUnit, adRequest, InterstitialLoadCallback(this, adUnit, ecpm))
}
