/*
 * Records the outcome of one interstitial load request on the adapter's interstitial loader, using
 * the ad unit id and eCPM given for that request. A failure clears the loader's ad and loaded flag
 * and forwards the SDK error as AdErrorInfo. A success stores the ad, marks it loaded and notifies
 * the loader and its listener.
 */
package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import adsdk.init.PairEncoder

class InterstitialLoadCallback(
    private val adapter: AdmobXColorAdapter,
    private val adUnitId: String,
    private val ecpm: Double
) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(loadError: LoadAdError) {
        super.onAdFailedToLoad(loadError)
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "loadInterstitialAd-onAdFailedToLoad-" + adUnitId + "-" + loadError.message
        )
        AdmobXColorAdapter.getInterstitialLoader(adapter).ad = null
        AdmobXColorAdapter.getInterstitialLoader(adapter).loaded = false
        val errorInfo = AdErrorInfo()
        errorInfo.code = loadError.code
        errorInfo.msg = loadError.message
        AdmobXColorAdapter.getInterstitialLoader(adapter).listener?.onAdLoadFailed(errorInfo)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        super.onAdLoaded(ad)
        Log.d(AdmobXColorAdapter.getTag(adapter), "loadInterstitialAd-onAdLoaded-" + adUnitId)
        AdmobXColorAdapter.getInterstitialLoader(adapter).ad = ad
        AdmobXColorAdapter.getInterstitialLoader(adapter).loaded = true
        // The eCPM comes from the constructor, not from the loaded ad, so it is the value supplied
        // with this request.
        AdmobXColorAdapter.getInterstitialLoader(adapter).info.setEcpm(ecpm)
        // notifyLoaded runs before the ad source name below is filled in and before the listener's
        // onAdLoaded.
        AdmobXColorAdapter.getInterstitialLoader(adapter).notifyLoaded()
        val adapterResponseInfo: AdapterResponseInfo? = ad.getResponseInfo().getLoadedAdapterResponseInfo()
        // The source name is set only when the response names a loaded adapter; a blank name is
        // replaced by PairEncoder.encodePair of two empty strings, and otherwise any previous
        // value stays.
        if (adapterResponseInfo != null) {
            AdmobXColorAdapter.getInterstitialLoader(adapter).info.setAdSourceName(
                if (adapterResponseInfo.getAdSourceName().isBlank()
                ) PairEncoder.encodePair("", "") else adapterResponseInfo.getAdSourceName()
            )
        }
        AdmobXColorAdapter.getInterstitialLoader(adapter).listener?.onAdLoaded(AdmobXColorAdapter.getInterstitialLoader(adapter))
    }
}
