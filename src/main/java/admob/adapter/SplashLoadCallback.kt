/*
 * Records the result of an app-open ad load on the adapter's splash loader, using the ad unit id
 * and eCPM of the request it was built for. A failure clears the ad and the loaded flag and passes
 * the SDK error to the listener as AdErrorInfo. A success stores the ad, marks it loaded and saves
 * the eCPM.
 */
package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import adsdk.init.PairEncoder

class SplashLoadCallback(
    private val adapter: AdmobXColorAdapter,
    private val adUnitId: String,
    private val ecpm: Double
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadError: LoadAdError) {
        super.onAdFailedToLoad(loadError)
        Log.d(
            AdmobXColorAdapter.getTag(adapter),
            "loadSplashAd-onAdFailedToLoad-" + adUnitId + "-" + loadError.message
        )
        adapter.splashLoader.ad = null
        adapter.splashLoader.loaded = false
        val errorInfo = AdErrorInfo()
        errorInfo.code = loadError.code
        errorInfo.msg = loadError.message
        adapter.splashLoader.listener?.onAdLoadFailed(errorInfo)
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        super.onAdLoaded(ad)
        Log.d(AdmobXColorAdapter.getTag(adapter), "loadSplashAd-onAdLoaded-" + adUnitId)
        adapter.splashLoader.ad = ad
        adapter.splashLoader.loaded = true
        adapter.splashLoader.info.setEcpm(ecpm)
        val adapterResponseInfo: AdapterResponseInfo? = ad.getResponseInfo().getLoadedAdapterResponseInfo()
        // The source name is set only when a loaded adapter is named; a blank name becomes
        // PairEncoder.encodePair of two empty strings.
        if (adapterResponseInfo != null) {
            adapter.splashLoader.info.setAdSourceName(
                if (adapterResponseInfo.adSourceName.isBlank()
                ) PairEncoder.encodePair(
                    "",
                    ""
                ) else adapterResponseInfo.adSourceName
            )
        }
        // Unlike the interstitial callback, this one calls the listener's onAdLoaded before
        // notifyLoaded, and both run after the source name is set.
        adapter.splashLoader.listener?.onAdLoaded(adapter.splashLoader)
        adapter.splashLoader.notifyLoaded()
    }
}
