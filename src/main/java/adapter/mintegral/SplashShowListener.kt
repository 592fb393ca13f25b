/*
 * Turns MBridge splash show events into calls on the adapter's splashHolder listener, which is the
 * listener swapped in by the latest show call. An impression also reports revenue, and a show
 * failure or dismissal clears the stored handler so the ad cannot be shown twice.
 */
package adapter.mintegral

import android.util.Log
import com.fd.fdadbase.data.AdErrorInfo
import com.fd.fdadbase.data.AdRevenue
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

class SplashShowListener(private val adapter: MtgXColorAdapter) : MBSplashShowListener {

    override fun onShowSuccessed(mBridgeIds: MBridgeIds) {
        Log.d(
            MtgXColorAdapter.TAG,
            "showSplashAd-onAdImpression-" + adapter.splashHolder.adSourceInfo.adUnit
        )
        adapter.splashHolder.listener?.onAdShown(adapter.splashHolder)

        val adInfo = adapter.splashHolder.getAdInfo()
        val adRevenue = AdRevenue()
        adRevenue.revenueUnit = adInfo.adUnit
        // eCPM is the price per thousand impressions, so one impression earns ecpm / 1000; for
        // example, 2.5 gives 0.0025.
        adRevenue.revenue = adInfo.ecpm / 1000
        adRevenue.revenueNetwork = adInfo.adSourceName

        adapter.splashHolder.listener?.onAdRevenue(adRevenue)
    }

    override fun onShowFailed(mBridgeIds: MBridgeIds, message: String?) {
        Log.d(
            MtgXColorAdapter.TAG,
            "showSplashAd-onShowFailed-" + adapter.splashHolder.adSourceInfo.adUnit + "-" + message
        )
        // Both the handler and the flag are reset, so isReady is false and a retry needs a new
        // load.
        adapter.splashHolder.setHandler(null)
        adapter.splashHolder.setLoaded(false)

        val adErrorInfo = AdErrorInfo()
        adErrorInfo.code = -1
        adErrorInfo.msg = message ?: ""

        adapter.splashHolder.listener?.onAdShowFailed(adErrorInfo)
    }

    override fun onAdClicked(mBridgeIds: MBridgeIds) {
        Log.d(
            MtgXColorAdapter.TAG,
            "showSplashAd-onAdClicked-" + adapter.splashHolder.adSourceInfo.adUnit
        )
        adapter.splashHolder.listener?.onAdClicked(adapter.splashHolder)
    }

    override fun onDismiss(mBridgeIds: MBridgeIds, i: Int) {
        Log.d(
            MtgXColorAdapter.TAG,
            "showSplashAd-onAdClosed-" + adapter.splashHolder.adSourceInfo.adUnit
        )
        // Only the handler is cleared, but that is enough for isReady to return false.
        adapter.splashHolder.setHandler(null)
        adapter.splashHolder.listener?.onAdClosed(adapter.splashHolder)
    }

    override fun onZoomOutPlayStart(mBridgeIds: MBridgeIds) {}

    override fun onZoomOutPlayFinish(mBridgeIds: MBridgeIds) {}

    override fun onAdTick(mBridgeIds: MBridgeIds, l: Long) {

    }
}
