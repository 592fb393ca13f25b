/*
 * Counts started activities to tell when the whole app leaves the foreground. When the count
 * reaches zero it marks itself in background and fires onBackground once. The next first start
 * clears that mark, so a later trip to the background fires the callback again.
 */
package com.kwai.network.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var inBackground = false
    var onBackground: (() -> Unit)? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1 && inBackground) {
            inBackground = false
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0 && !inBackground) {
            inBackground = true
            onBackground?.invoke()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
