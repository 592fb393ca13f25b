/*
 * Relays fullscreen show events of the splash app-open ad from the Google Mobile Ads SDK to the
 * adapter's splash loader and its listener. Each callback logs with the ad unit, then updates the
 * loader. Dismissal and show failure drop the appOpenAd reference, while showing and show failure
 * clear loaded and call cancelExpireJob. Listener calls use safe calls, so a null listener is
 * skipped.
 */
package admob.adapter

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class SplashFullScreenCallback(private val adapter: AdmobXColorAdapter) : FullScreenContentCallback() {


    override fun onAdClicked() {
        super.onAdClicked()
        Log.d(adapter.TAG, "showSplashAd-onAdClicked-${adapter.splashLoader.info.adUnit}")
        adapter.splashLoader.adapterListener?.onAdClicked(adapter.splashLoader)
    }

    // Called when fullscreen content is dismissed.
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        Log.d(
            adapter.TAG,
            "showSplashAd-onAdDismissedFullScreenContent-${adapter.splashLoader.info.adUnit}"
        )
        adapter.splashLoader.appOpenAd = null
        adapter.splashLoader.adapterListener?.onAdClosed(adapter.splashLoader)
    }

    /**
     * Show failure copies the SDK error code and message into an AdErrorInfo, after clearing
     * appOpenAd and loaded, before reporting it.
     */
    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        super.onAdFailedToShowFullScreenContent(p0)
        Log.d(
            adapter.TAG,
            "showSplashAd-onAdFailedToShowFullScreenContent-${adapter.splashLoader.info.adUnit}-${p0.message}"
        )
        adapter.splashLoader.appOpenAd = null
        adapter.splashLoader.loaded = false
        adapter.splashLoader.cancelExpireJob()
        val error = AdErrorInfo()
        error.code = p0.code
        error.msg = p0.message
        adapter.splashLoader.adapterListener?.onAdShowFailed(error)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Log.d(adapter.TAG, "showSplashAd-onAdImpression-${adapter.splashLoader.info.adUnit}")
    }

    // Called when fullscreen content is shown.
    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Log.d(
            adapter.TAG,
            "showSplashAd-onAdShowedFullScreenContent-${adapter.splashLoader.info.adUnit}"
        )
        // Cleared at show time rather than on dismissal, so a shown ad no longer counts as loaded
        // even while it is still on screen.
        adapter.splashLoader.loaded = false
        adapter.splashLoader.cancelExpireJob()
        adapter.splashLoader.adapterListener?.onAdShown(adapter.splashLoader)
    }

}
