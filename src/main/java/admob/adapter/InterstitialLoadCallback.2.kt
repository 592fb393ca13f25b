package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import textutils.StringUtils

class InterstitialLoadCallback(val admobAdapter: AdmobXColorAdapter, val adUnit: String, val ecpm: Double) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        Log.d(admobAdapter.TAG, "loadRewardAd-onAdFailedToLoad-$adUnit-${error.message}")
        admobAdapter.interstitialLoader.setInterstitialAd(null)
        admobAdapter.interstitialLoader.setReady(false)
        val errorInfo = AdErrorInfo()
        errorInfo.setCode(error.code)
        errorInfo.setMsg(error.message)
        admobAdapter.interstitialLoader.getListener()?.onAdLoadFailed(errorInfo)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        Log.d(admobAdapter.TAG, "loadRewardAd-onAdLoaded-$adUnit")
        super.onAdLoaded(interstitialAd)
        admobAdapter.interstitialLoader.setInterstitialAd(interstitialAd)
        admobAdapter.interstitialLoader.setReady(true)
        admobAdapter.interstitialLoader.getAdInfo().setEcpm(ecpm)
        admobAdapter.interstitialLoader.onLoaded()
        val adapterResponseInfo = interstitialAd.responseInfo.loadedAdapterResponseInfo
        if (adapterResponseInfo != null) {
            val adSourceName = adapterResponseInfo.adSourceName
            // A blank source name is replaced by a default one
            admobAdapter.interstitialLoader.getAdInfo().setAdSourceName(
                if (StringUtils.isBlank(adSourceName)) StringDecoder.decode("", "") else adSourceName
            )
        }
        admobAdapter.interstitialLoader.getListener()?.onAdReady(admobAdapter.interstitialLoader)
    }
}
