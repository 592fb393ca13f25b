package app.ads.loader

import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdInfo
import com.fd.fdadbase.data.AdRevenue

/**
 * Listener of a BaseAdLoader, told with the AdInfo of the ad.
 */
interface AdListener2 {
    fun onAdLoaded(adInfo: AdInfo)
    fun onAdLoadFailed(adErrorInfo: AdErrorInfo)
    fun onAdShowed(adInfo: AdInfo)
    fun onAdShowFailed(adErrorInfo: AdErrorInfo)
    fun onAdClosed(adInfo: AdInfo)
    fun onAdClicked(adInfo: AdInfo)
    fun onAdRevenue(adRevenue: AdRevenue)
}
