/*
 * Receives the load, show, click, close and revenue callbacks for one ad; the two failure
 * callbacks carry an AdErrorInfo instead of a ReadyAd.
 */
package app.ads.mediation

import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue

interface AdEventListener {

    fun onAdLoaded(ad: ReadyAd)

    fun onAdLoadFailed(adErrorInfo: AdErrorInfo)

    fun onAdRevenue(adRevenue: AdRevenue)

    fun onAdShown(ad: ReadyAd)

    fun onAdClosed(ad: ReadyAd)

    fun onAdShowFailed(adErrorInfo: AdErrorInfo)

    fun onAdClicked(ad: ReadyAd)
}
