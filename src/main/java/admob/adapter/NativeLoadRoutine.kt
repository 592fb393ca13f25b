/*
 * Sets up and starts a native ad load. The nativeLoader is given the banner size, ad unit and
 * caller's listener. An AdLoader is then built whose native-ad callback stores the ad on that
 * loader and whose event listener is a NativeAdListener carrying this request's eCPM.
 */
package admob.adapter

import android.content.Context
import app.ads.mediation.BannerAdListener2
import app.ads.mediation.BannerAdParams
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal fun AdmobXColorAdapter.loadNativeAd(adUnitParams: BannerAdParams, adListener: BannerAdListener2, context: Context) {
    val adUnit = adUnitParams.getAdUnitId()
    val ecpm = adUnitParams.getEcpm()
    nativeLoader.setConfig(adUnitParams.getBannerSize())
    nativeLoader.getAdInfo().setAdUnit(adUnit)
    nativeLoader.setAdListener(adListener)
    nativeLoader.setAdLoader(AdLoader.Builder(context, adUnit).apply {
        forNativeAd { storeNativeAd(it) }
        withNativeAdOptions(NativeAdOptions.Builder().build())
        withAdListener(NativeAdListener(this@loadNativeAd, ecpm))
    }.build())
    val adRequest = AdRequest.Builder().build()
    // Loading goes through the AdLoader stored a step earlier, with a default request.
    nativeLoader.getAdLoader()?.loadAd(adRequest)
}

private fun AdmobXColorAdapter.storeNativeAd(nativeAd: NativeAd) {
    nativeLoader.setNativeAd(nativeAd)
}
