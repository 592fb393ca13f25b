/*
 * Presenter for an interstitial fragment that tracks how long the ad stays on screen and reports
 * load failures. startTime marks the open time segment, with 0 meaning paused. totalDuration holds
 * the finished segments. onPause and onResume close and reopen segments and pause or resume the
 * tracking timer. onStatusChanged shows the empty view, reports the missing data and tells the ad
 * listener the load failed.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.view.View
import com.kwai.network.feature.interstitial.kwai.KwaiInterstitialFragment

class InterstitialPresenter(view: KwaiInterstitialFragment) : ViewPresenter<KwaiInterstitialFragment>(view) {
    var startTime: Long = 0
    var totalDuration: Long = 0
    var trackingTimer: TrackingTimer? = null
    override fun onCreate() {
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        trackingTimer?.pause()
        if (startTime > 0) {
            // Example: resumed at 1000 ms and paused at 4000 ms adds 3000 to totalDuration.
            // Setting startTime to 0 marks the clock as stopped.
            totalDuration += SystemClock.elapsedRealtime() - startTime
            startTime = 0
        }
    }

    override fun onResume() {
        trackingTimer?.resume()
        // A new segment starts only when none is open, so a resume without an earlier pause keeps
        // the running span.
        if (startTime <= 0) {
            startTime = SystemClock.elapsedRealtime()
        }
    }

    override fun onDestroy() {
        // The timer is released before the listener hears onAdClose and before the superclass
        // teardown.
        trackingTimer?.release()
        (model as InterstitialData?)?.adListener?.onAdClose()
        super.onDestroy()
    }

    override fun onStatusChanged(code: Int, message: String?) {
        InterstitialLog.logInfo((model as InterstitialData?)?.trackId, message)
        (view as InterstitialListener?)?.apply {
            (this as KwaiInterstitialFragment).apply{
                InterstitialLog.logDebug(fragmentPresenter.getTrackId(), "showNoDataView")
                interstitialEmptyView.visibility = View.VISIBLE
            }
        }
        //no data report
        NoDataReporter.report((model as InterstitialData?)?.trackId,(model as InterstitialData?)?.duration,(model as InterstitialData?)?.riaidInfo?.id,false, message);
        (model as InterstitialData?)?.adListener?.onAdLoadFailed(ErrorCodeMapper.mapError(code, message))
    }

    override fun getTrackId(): String? = (model as InterstitialData?)?.trackId
}
