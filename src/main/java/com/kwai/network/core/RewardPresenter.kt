/*
 * Presenter for the reward fragment that forwards pause, resume and destroy to the playback
 * controller and totals played time: resumedAt holds the elapsedRealtime start of the running
 * segment, or 0 when none runs, and playedMillis the sum of closed segments. onDestroy also
 * reports the ad closed, and onTrack reports a failed page show and a load failure.
 */
package com.kwai.network.core

import android.os.SystemClock
import android.view.View
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment
import org.json.JSONObject

internal class RewardPresenter(view: KwaiRewardFragment) : BaseViewPresenter<KwaiRewardFragment>(view) {
    var playback: PlaybackController? = null
    var resumedAt = 0L
    var playedMillis = 0L

    override fun onStart() {
        // Unlike onResume, this restarts the segment even when one is already open.
        resumedAt = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        RewardLog.logDebug(getTrackId(), "onPause")
        val current = playback
        current?.pause()
        // Resumed at 1000 ms and paused at 4000 ms adds 3000 to playedMillis; a second pause adds
        // nothing.
        if (resumedAt > 0L) {
            playedMillis += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = 0L
        }
    }

    override fun onResume() {
        RewardLog.logDebug(getTrackId(), "onResume")
        val current = playback
        current?.resume()
        if (resumedAt <= 0L) {
            resumedAt = SystemClock.elapsedRealtime()
        }
    }

    override fun onDestroy() {
        RewardLog.logDebug(getTrackId(), "onDestroy")
        val current = playback
        current?.destroy()
        val target: AdViewListener? = adListener as AdViewListener?
        if (target != null) {
            target.adEventListener()?.onAdClose()
        }
        super.onDestroy()
    }

    override fun getTrackId(): String? {
        val info: AdViewListener? = adListener as AdViewListener?
        return info?.trackId
    }

    override fun onTrack(errorCode: Int, reason: String) {
        host?.rewardEmptyView?.visibility = View.VISIBLE
        val info: AdViewListener? = adListener as AdViewListener?
        RewardLog.logInfo(info?.trackId, reason)
        val creativeId = info?.creativeId()
        val trackId = info?.trackId
        val json = JSONObject()
        // success 0 marks the show as failed; track and creative ids are added only when known.
        json.put("success", 0)
        json.put("msg", reason)
        trackId?.let { json.put("track_id", it) }
        creativeId?.let { json.put("creative_id", it) }
        val secondary = TrackerHolder.secondary as AnalyticsReporter
        secondary.report("alliance_page_show_finish", json)
        info?.let {
            it.adEventListener()?.onAdLoadFailed(
                ErrorCodeMapper.mapError(errorCode, reason)
            )
        }
    }
}
