package com.fd.fd123

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the app between foreground and background: counts the started activities of the process
 * and remembers the one in front.
 */
class GlobalLifecycleObserver(application: Application) : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    var currentActivity: Activity? = null
        private set
    val isForeground: Boolean
        get() = startedCount > 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }
}
