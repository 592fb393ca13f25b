package com.kwai.network.core

import kwai.listener.AdEventListener

/** A page presenter: the page (view), its model and the page's lifecycle. */
abstract class BasePresenter<V>(@JvmField val view: V?) {
    @JvmField
    var model: Any? = null

    open fun onCreate() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}
    open fun getTrackId(): String? = null
}

/** A presenter of the rewarded page: the page (host) and the ad it shows (adListener). */
abstract class PresenterBase<V>(view: V?) : BasePresenter<V>(view) {
    val host: V?
        get() = view

    @JvmField
    var adListener: Any? = null
}

/** A page that owns a presenter. */
interface PresenterHost

/** What the interstitial page shows: the ad and where its events go. */
class InterstitialData(
    @JvmField val trackId: String?,
    @JvmField val riaidInfo: RiaidInfo?,
    @JvmField val adListener: AdEventListener?
) {
    /** How long the page has been shown (ms). */
    @JvmField
    var duration: Long = 0
}

/** Times the page's tracking events; paused with the page. */
class TrackingTimer {
    @Volatile
    var paused = false
        private set
    var released = false
        private set

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun release() {
        released = true
    }
}

/** The ad video's player. */
interface PlaybackController {
    fun pause()
    fun resume()
    fun destroy()
}

/** Reports a page that had nothing to show. */
object NoDataReporter {
    @JvmStatic
    fun report(trackId: String?, duration: Long?, riaidId: Long?, success: Boolean, msg: String?) {
        TrackerHolder.report("alliance_page_show_finish", org.json.JSONObject().apply {
            put("track_id", trackId)
            put("duration", duration)
            put("riaid_id", riaidId)
            put("success", if (success) 1 else 0)
            put("msg", msg)
        })
    }
}
