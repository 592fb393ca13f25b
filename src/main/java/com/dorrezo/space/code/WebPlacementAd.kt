/*
 * Web-view placement controller that reacts to load errors for its current placement URL. It
 * relaunches itself in GWebActivity when paused and closes out duration tracking and the loader
 * listener when the hosting activity closes. On such an error, onAdEvent notifies
 * lifecycleHandler, sets needsReload, posts visibility and destroyed-check work for the owner to
 * the main thread, and may schedule a delayed reload. Retry state is held in retryPending and
 * retryCount, and resume consumes and clears fragmentShown.
 */
package com.dorrezo.space.code

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.component.GWebActivity
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.runOnMainThread
import com.dorrezo.space.utils.runOnMainThreadDelayed
import com.safedk.android.utils.Logger

import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

public class WebPlacementAd(
    context: Context,
    pid: String
) : BaseWebController(context, pid) {

    public var lastUrl: String? = null
    public var retryPending = false
    /**
     * Changed only by the retry path in onAdEvent, and reset to 0 once it passes 3.
     */
    public var retryCount = 0
    public var isShowing = false
    public var closed = false
    public var paused = false
    /**
     * When set, onActivityClose uses it to reach the controller and loader that must learn of the
     * close.
     */
    public var session: ShowFailureHandler? = null
    public var needsReload = true
    public val webClient = FileChooserClient()
    /**
     * resume reads and clears this flag, so app.fragment is reported once for each time the flag
     * is set.
     */
    public val fragmentShown = AtomicBoolean(false)
    public val closing = AtomicBoolean(false)

    init {
        webView.webChromeClient = webClient
    }

    /**
     * Acts only when PlacementParser.isSameUrl matches the failing URL with the placement link;
     * errors for any other URL are only logged.
     */
    override fun onAdEvent(failUrl: String?, code: Int?, msg: String?) {
        DevLog.logE("onReceivedError url: $url, failUrl: $failUrl, code: $code, msg: $msg")
        if (PlacementParser.isSameUrl(url, failUrl)) {
            state = 3
            resumed = false
            val loadErrorWithMsg: DorrezoError = ErrorUtils.getLoadErrorWithMsg(pid, "Placement template load failed")
            lifecycleHandler?.onLoadFailed(loadErrorWithMsg)
            needsReload = true
            val starter = owner
            // The visibility update runs only for an owner that stays open on errors, whose
            // activity is not destroyed and that holds a web view.
            if (starter != null && !starter.finishOnError && !ContextUtils.isDestroyed(starter.activity)) {
                val webAd = starter.webViewHolder
                if (webAd != null) {
                    runOnMainThread(VisibilityUpdater(webAd, starter))
                }
            }
            // The destroyed check is posted for any owner, whether or not the condition above
            // held.
            owner?.let {
                DevLog.logW("${it.TAG} onReceivedError: ${it.pageName}, msg = $msg")
                runOnMainThread(DestroyedCheck(it))
            }
            // Retries run only while retryPending is set and the placement's pt is 1. Each failure
            // increments retryCount and waits retryCount × 5 s, so 5, 10 and 15 s. The fourth
            // counted failure resets the count and clears retryPending instead of retrying.
            if (retryPending) {
                val placement: Placement? = placementHolder.value
                if (placement != null && placement.pt == 1) {
                    retryCount += 1
                    if (retryCount > 3) {
                        retryCount = 0
                        retryPending = false
                        return
                    }
                    // retry with a growing delay
                    runOnMainThreadDelayed(retryCount * 5000L, PlacementLoadAction(this))
                }
            }
        }
    }

    /**
     * The current placement's link, or empty when no placement is held; setting it has no effect
     * without a placement.
     */
    override var url: String
        get() = placementHolder.value?.link ?: ""
        set(url) {
            placementHolder.value?.setLink(url)
        }

    /**
     * After the base pause, starts GWebActivity with the placement id, the campaign if it is
     * Serializable, and the adSizeFormat if its string form is not empty. Any exception, including
     * a failed launch, is swallowed.
     */
    override fun pause() {
        super.pause()
        try {
            val json = JSONObject()
            json.put("adSizeFormat", adSize)
            json.put("campaign", campaign)
            val application: Application = ContextUtils.getApplication()
            val intent = Intent(application, GWebActivity::class.java).apply {
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("PlacementId", pid)
                val campaignData = json.opt("campaign")
                if (campaignData is Serializable) putExtra("campaign", campaignData)
                val format = json.optString("adSizeFormat")
                if (!TextUtils.isEmpty(format)) putExtra("adSizeFormat", format)
            }
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(application, intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Reports app.fragment and clears the flag only when fragmentShown is set, then posts
     * ViewRemover for the owner to the main thread.
     */
    override fun resume() {
        super.resume()
        if (fragmentShown.get()) {
            PlacementParser.reportWvEvent(this, "app.fragment")
            fragmentShown.set(false)
        }
        owner?.let { runOnMainThread(ViewRemover(it)) }
    }

    /**
     * For a non-empty pid, records the pause, drops the start time and reports the duration,
     * logging any failure instead of throwing. Then, if a session exists, marks its controller
     * unloaded and tells the loader's listener that the ad closed.
     */
    public fun onActivityClose() {
        if (!TextUtils.isEmpty(pid)) {
            try {
                DevLog.logD("${ActivityDurationTracker.TAG} onActivityClose: $pid,  ${System.currentTimeMillis()}")
                ActivityDurationTracker.recordPause(pid)
                ActivityDurationTracker.startTimes.remove(pid)
                ActivityDurationTracker.reportDuration(pid)
            } catch (t: Throwable) {
                DevLog.logW("${ActivityDurationTracker.TAG} report event play time error, pid: $pid, error: ${t.message}")
            }
        }
        val handler = session
        if (handler != null) {
            val adCore = handler.controller
            adCore.loaded = false
            val wrapper = adCore.loader
            if (wrapper != null) {
                wrapper.listener.onAdClose()
            }
        }
    }

    companion object {
        /**
         * Wraps Context.startActivity(android.content.Intent) for SafeDK instrumentation.
         */
        @JvmStatic
        public fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            // Logs the call through Logger and then starts the activity, unless intent is null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }
    }
}
