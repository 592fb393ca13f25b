/*
 * Starts an app-open ad load for the splash loader. The ad unit id and listener are stored on the
 * loader before AppOpenAd.load is called, so SplashLoadCallback can reach them. The result,
 * together with this request's eCPM, arrives only through that callback.
 */
package admob.adapter

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import app.ads.mediation.AdUnitParams
import app.ads.mediation.InterstitialAdListener2

suspend fun AdmobXColorAdapter.loadSplashAd(adUnitParams: AdUnitParams, listener: InterstitialAdListener2, context: Context) {
    val adUnitId = adUnitParams.getAdUnitId()
    val ecpm = adUnitParams.getEcpm()
    splashLoader.info.setAdUnit(adUnitId)
    splashLoader.listener = listener
    val adRequest = AdRequest.Builder().build()
    AppOpenAd.load(context, adUnitId, adRequest, SplashLoadCallback(this, adUnitId,ecpm))
}
