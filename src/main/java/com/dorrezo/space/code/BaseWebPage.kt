/*
 * Puts a placement web view into an overlay container and keeps its resume state and timing in
 * step with the activity. attachToWindow drives setup: it has the subclass create the holder, then
 * runs initWebView, addWebViewToContainer and setupWebView in that order. It reports through
 * showError when creation leaves no holder or anything throws. onResume marks the holder visible
 * and reports a resume event only if the holder had already resumed. It also points the web client
 * at the current activity and records a start time keyed by pid.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorrezo.space.log.DevLog
import java.lang.ref.WeakReference

/**
 * Hosts a placement web view inside a container; subclasses create the webViewHolder, set it up and tear
 * it down.
 */
abstract class BaseWebPage(
    @JvmField val activity: Activity,
    @JvmField val finishOnError: Boolean,
) {

    @JvmField
    val TAG: String = "l0"

    @JvmField
    var pageName: String? = null

    @JvmField
    var errorMessage: String? = null

    @JvmField
    var webViewHolder: WebPlacementAd? = null

    @JvmField
    var loaded: Boolean = false

    @JvmField
    var container: FloatingOverlay? = null

    @JvmField
    var paused: Boolean = false


    fun onResume(activity: Activity) {
        webViewHolder?.let { h ->
            h.visible.set(true)
            h.state = 1
            // resumeSent records whether the wv.resume event went out on this resume.
            if (h.resumed) {
                PlacementParser.reportWvEvent(h, "wv.resume")
                h.resumeSent.set(true)
            } else {
                h.resumeSent.set(false)
            }
            h.webClient.activityRef = WeakReference(activity)

            val TAG = ActivityDurationTracker.TAG
            val pid = h.pid
            DevLog.logD("$TAG onResume pid: $pid")
            if (!TextUtils.isEmpty(pid)) {
                val nowElapsed = SystemClock.elapsedRealtime()
                // Start and end take the same elapsed-realtime value, so the record begins with
                // zero length and is unaffected by wall-clock changes.
                val tr = DurationRecord(startTime = nowElapsed, endTime = nowElapsed)
                // A later resume for the same pid replaces the earlier record.
                ActivityDurationTracker.startTimes[pid] = tr
            }
        }
    }

    fun attachToWindow() {
        try {
            // Only attach when a container exists and no web view has been created yet
            if (container == null) {
                return
            }
            // createWebView is expected to set webViewHolder; if it stays null, control falls through to
            // the failure path below.
            if (webViewHolder == null) {
                createWebView()
                webViewHolder?.apply {
                    initWebView()
                    addWebViewToContainer()
                    setupWebView()
                    return
                }
            } else {
                return
            }
            // Reached only when createWebView left webViewHolder null.
            if (!finishOnError) {
                activity.finish()
            }
            showError("Create webView failed, no webView is available")
        } catch (t: Throwable) {
            t.printStackTrace()
            if (!finishOnError) {
                activity.finish()
            }
            showError("Unknown error")
            DevLog.logW("$TAG attachToWindow: $pageName, error = ${t.stackTraceToString()}")
        }
    }

    abstract fun showError(msg: String)

    fun addWebViewToContainer() {
        // Nothing is loaded when there is no webViewHolder or its state is 4.
        val h = webViewHolder?.takeUnless { it.state == 4 } ?: return
        // An Android view can have only one parent, so the web view is detached from any earlier
        // parent before being added.
        val parent = h.webView.getParent()
        val parentView = if (parent is ViewGroup) parent else null
        parentView?.removeView(h.webView)
        val c = container ?: return
        // -1 is MATCH_PARENT for both width and height, so the web view fills the container.
        c.addView(h.webView, FrameLayout.LayoutParams(-1, -1))
        // The floating button is added only when finishOnError is false, and its close action
        // holds a reference to this page.
        if (!finishOnError) {
            c.showFloatingButton(
                page = h,
                action = CloseActivityReference(this)
            )
        }
    }

    abstract fun createWebView()

    abstract fun initWebView()

    abstract fun setupWebView()

    abstract fun onDestroy()
}
