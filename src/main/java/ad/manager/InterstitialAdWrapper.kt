/*
 * Wraps one MAX interstitial for a single ad unit. It tracks loading, showing and ready flags and
 * passes the SDK callbacks on to the listener set through setLoadListener. load() installs the
 * callback bridge first and only then starts the SDK load, so set the listener before calling
 * load() to receive the results.
 */
package ad.manager

import ads.sdk.AdSdkManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

internal class InterstitialAdWrapper(adUnit: String) : AdWrapper(adUnit) {
    val adUnitId: String =
        adUnit
    val interstitialAd: MaxInterstitialAd = MaxInterstitialAd(adUnitId, AdSdkManager.getApplication())
    var isLoading: Boolean = false
    var isShowing: Boolean = false
    var ready: Boolean = false
    /**
     * Reads the SDK's own state, unlike ready, which changes only in the load and display
     * callbacks.
     */
    val isReady: Boolean
        get() = interstitialAd.isReady

    override fun load() {
        isLoading = true
        // Each call to load() replaces the previous SDK listener, so only the latest bridge
        // receives events.
        interstitialAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                isLoading = false
                ready = true
                listener?.onAdLoaded(ad)
            }

            override fun onAdLoadFailed(unitId: String, error: MaxError) {
                isLoading = false
                // The MaxError is not passed on here; the listener receives only the ad unit ID.
                listener?.onAdLoadFailed(unitId)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                isLoading = false
                ready = false
                isShowing = true
                listener?.onAdDisplayed(ad)
            }

            // A display failure leaves isShowing and ready unchanged.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listener?.onAdDisplayFailed(ad, error)
            }

            override fun onAdHidden(ad: MaxAd) {
                isShowing = false
                listener?.onAdHidden(ad)
            }

            override fun onAdClicked(ad: MaxAd) {
                listener?.onAdClicked(ad)
            }
        })
        interstitialAd.loadAd()
    }
}
