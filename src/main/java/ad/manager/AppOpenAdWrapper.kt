/*
 * Wraps one AppLovin MAX app-open ad unit, loading it and passing its callbacks to the listener
 * inherited from AdWrapper while keeping loading, ready and showing flags. load sets loading,
 * installs a fresh MaxAdListener and starts the SDK load. The callbacks then change the flags as
 * the ad loads, fails, displays or hides. isReady asks the SDK object directly, while the ready
 * field is written only by the callbacks.
 */
package ad.manager

import ads.sdk.AdSdkManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd

internal class AppOpenAdWrapper(
    adUnit: String
) : AdWrapper(adUnit) {
    fun getAdUnitId(): String = adUnitId

    var loading = false
    private val adUnitId: String = adUnit

    var showing = false
    var ready = false
    /**
     * This must stay below adUnitId because property initializers run top to bottom, so
     * getAdUnitId here reads the value already set from the constructor argument.
     */
    private val appOpenAd = MaxAppOpenAd(getAdUnitId(), AdSdkManager.getApplication())

    override fun load() {
        loading = true

        appOpenAd.run {
            setListener(object : MaxAdListener {
                // Displaying uses up the loaded ad, so ready is cleared and showing is set before
                // the listener is told.
                override fun onAdDisplayed(p0: MaxAd) {
                    loading = false
                    ready = false
                    showing = true
                    listener?.run {
                        onAdDisplayed(p0)
                    }
                }

                override fun onAdHidden(p0: MaxAd) {
                    showing = false
                    listener?.run {
                        onAdHidden(p0)
                    }
                }

                override fun onAdClicked(p0: MaxAd) {
                    listener?.run {
                        onAdClicked(p0)
                    }
                }

                // Only the ad unit string reaches the listener; the MaxError is dropped.
                override fun onAdLoadFailed(p0: String, p1: MaxError) {
                    loading = false
                    listener?.run {
                        onAdLoadFailed(p0)
                    }
                }

                // A display failure forwards the error but leaves every flag as it was.
                override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                    listener?.run {
                        onAdDisplayFailed(p0, p1)
                    }
                }

                override fun onAdLoaded(p0: MaxAd) {
                    loading = false
                    ready = true

                    listener?.run {
                        onAdLoaded(p0)
                    }
                }
            })
            loadAd()
        }
    }

    fun isLoading(): Boolean = loading

    fun isReady(): Boolean = appOpenAd.isReady

    fun isShowing(): Boolean = showing

    fun getAppOpenAd(): MaxAppOpenAd = appOpenAd
}
