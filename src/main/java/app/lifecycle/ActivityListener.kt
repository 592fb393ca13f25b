package app.lifecycle

import android.app.Activity

/** What ActivityTracker.watchActivity reports about the one activity it watches. */
interface ActivityListener {
    fun onStarted(activity: Activity) {}
    fun onResumed(activity: Activity) {}
    fun onPaused(activity: Activity) {}
    fun onStopped(activity: Activity) {}
    fun onDestroyed(activity: Activity) {}
}
