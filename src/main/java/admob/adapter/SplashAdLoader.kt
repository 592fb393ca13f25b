package admob.adapter

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import app.ads.mediation.AdUnitParams
import app.ads.mediation.InterstitialAdListener2

suspend fun AdmobXColorAdapter.loadSplashAd(adUnitParams: AdUnitParams, listener: InterstitialAdListener2, context: Context) {
    val adUnitId = adUnitParams.adUnitId
    val ecpm = adUnitParams.ecpm
    splashLoader.adInfo.setAdUnit(adUnitId)
    splashLoader.listener = listener
    val adRequest = AdRequest.Builder().build()
    AppOpenAd.load(context, adUnitId, adRequest, SplashLoadCallback(this, adUnitId,ecpm))
}
