/*
 * Relays AdMob events for a native ad to the listener held by the adapter's nativeLoader, keeping
 * that loader's loaded flag and ad info in step. A failure clears the flag and passes the code and
 * message on as AdErrorInfo, and an impression clears it and reports the impression. A successful
 * load sets the flag, stamps the eCPM, reports the load and records the ad source name before
 * telling the listener.
 */
package admob.adapter

import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import util.StringUtils
import StringLookup.StringDecoder

/**
 * loadNativeAd builds one of these per load, so the eCPM it carries belongs to that request.
 */
class NativeAdListener(val admobAdapter: AdmobXColorAdapter, val ecpm: Double) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        admobAdapter.nativeLoader.getListener()?.onAdClicked(admobAdapter.nativeLoader)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        admobAdapter.nativeLoader.getListener()?.onAdClosed(admobAdapter.nativeLoader)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        admobAdapter.nativeLoader.setLoaded(false)
        val errorInfo = AdErrorInfo()
        errorInfo.setCode(error.code)
        errorInfo.setMsg(error.message)
        admobAdapter.nativeLoader.getListener()?.onAdLoadFailed(errorInfo)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        // Once the ad has been shown it no longer counts as loaded.
        admobAdapter.nativeLoader.setLoaded(false)
        admobAdapter.nativeLoader.reportImpression()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        admobAdapter.nativeLoader.setLoaded(true)
        admobAdapter.nativeLoader.getAdInfo().setEcpm(ecpm)
        admobAdapter.nativeLoader.reportLoaded()
        // The response is read from the ad stored through forNativeAd, so if none is stored yet or
        // AdMob gives no adapter info, the source name keeps its previous value.
        admobAdapter.nativeLoader.getNativeAd()?.responseInfo?.loadedAdapterResponseInfo?.let { adapterResponseInfo ->
            val adSourceName = adapterResponseInfo.adSourceName
            // A blank source name is replaced by a default one
            admobAdapter.nativeLoader.getAdInfo().setAdSourceName(
                if (StringUtils.isBlank(adSourceName)) StringDecoder.decode("", "") else adSourceName
            )
        }
        // The listener is told last, so the ad info it reads already holds the eCPM and source
        // name.
        admobAdapter.nativeLoader.getListener()?.onAdLoaded(admobAdapter.nativeLoader)
    }
}
