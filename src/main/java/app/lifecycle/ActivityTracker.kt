/*
 * Keeps one process-wide tracker that listens to application activity lifecycle callbacks. It
 * remembers the most recently resumed activity and the last started activity whose class name
 * matches a fixed list of patterns, and lets callers watch one specific activity through an
 * ActivityListener. Starting a matching activity launches a self-rescheduling coroutine that adds
 * one to a counter each second and persists it in MMKV. When the counter reaches the threshold,
 * the coroutine sends an analytics event and resets the counter. registerApplication must run
 * first, because watchActivity and the persisted counter depend on the stored Application.
 */
package app.lifecycle

import analytics.AnalyticsManager
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import app.util.strings.StringArgsBridge
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core2.Logger as AppLogger
import org.json.JSONObject
import storage.MmkvStorage
import util.StringUtils

/**
 * Tracks activity lifecycle events and runs a repeating one-second counter that
 * reports an analytics event each time it reaches its threshold.
 */
class ActivityTracker private constructor() {
    /**
     * Set by registerApplication; while it is null, watchActivity does nothing and the counter is
     * neither read from nor written to storage.
     */
    private var application: Application? = null
    /**
     * Last started activity whose class matched isExcludedActivity; it is cleared only when that
     * same instance is destroyed.
     */
    private var startedActivity: Activity? = null

    companion object {
        private val TAG = StringArgsBridge.mergeEncoded(
            "",
            ""
        )
        @Volatile
        private var instance: ActivityTracker? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second null check inside synchronized stops two racing threads from each creating
         * one.
         */
        fun getInstance(): ActivityTracker {
            return instance ?: synchronized(this) {
                instance ?: ActivityTracker().also { instance = it }
            }
        }
    }

    fun getStartedActivity(): Activity? {
        return startedActivity
    }

    /**
     * Holds one lifecycle callback per watched activity, keyed by the activity, so watching it
     * again can unregister the earlier callback first.
     */
    private val callbacksByActivity = mutableMapOf<Activity, Application.ActivityLifecycleCallbacks>()
    /**
     * Updated on every resume of any activity and never cleared here, so it can still point at an
     * activity that has since paused or been destroyed.
     */
    private var currentActivity: Activity? = null
    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    /**
     * The single pending tick coroutine; scheduleAdCheck and stopAdCheck cancel it before
     * replacing or dropping it.
     */
    private var adJob: Job? = null
    // Cached tick count; 0 means it is read from storage
    private var launchCount: Int = 0

    /**
     * Number of ticks needed before an event is sent; at one tick per second, 60 means roughly one
     * event per minute of ticking.
     */
    private var AD_LAUNCH_COUNT_THRESHOLD: Int = 60

    /**
     * Uses the cached value when it is nonzero; otherwise reads the persisted count, falling back
     * to 0 when no Application is set or nothing was stored.
     */
    private fun currentAdLaunchCount(): Int {
        if (launchCount != 0) {
            return launchCount
        }
        return application?.let { MmkvStorage.getMmkv(it).getInt(StringArgsBridge.mergeEncoded(
            "",
            ""
        ), 0) } ?: 0
    }

    /**
     * Updates the cache and storage together, so a restarted process resumes from the last
     * persisted count; without an Application only the cache changes.
     */
    private fun setAdLaunchCount(value: Int) {
        launchCount = value
        application?.let {
            MmkvStorage.getMmkv(it).putInt(StringArgsBridge.mergeEncoded(
                "",
                ""
            ), value)
        }
    }

    /**
     * Returns true when the activity's fully qualified class name matches any listed pattern
     * according to StringUtils.matches; the list is rebuilt on each call and checked in order,
     * stopping at the first match.
     */
    private fun isExcludedActivity(activity: Activity): Boolean {
        val name: String = activity.javaClass.name
        val blocks: List<String> = listOf(
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
        )
        for (entry: String in blocks) {
            if (StringUtils.matches(name, entry)) {
                return true
            }
        }
        return false
    }

    fun registerApplication(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            // Only matching activities start the counter; because scheduleAdCheck cancels the
            // running job first, repeated starts restart the one-second wait instead of adding
            // parallel tickers.
            override fun onActivityStarted(activity: Activity) {
                if (isExcludedActivity(activity)) {
                    Log.i(TAG, StringArgsBridge.mergeEncoded(
                        "",
                        ""
                    ) + activity.javaClass.name)
                    startedActivity = activity
                    scheduleAdCheck()
                }
            }

            // Any activity, matching or not, becomes the current one.
            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (isExcludedActivity(activity)) {
                    Log.i(TAG, StringArgsBridge.mergeEncoded(
                        "",
                        ""
                    )+ activity.javaClass.name)
                    // The identity check stops the destruction of a different matching activity
                    // from clearing the one that started more recently.
                    if (startedActivity == activity) {
                        startedActivity = null
                    }
                }
            }
        })
    }

    /**
     * Forwards start, resume, pause, stop and destroy of exactly this activity instance to the
     * listener; create and save-state events are ignored.
     */
    fun watchActivity(activity: Activity, listener: ActivityListener) {
        // Returns silently if registerApplication has not run yet, so no listener is attached.
        val app = application ?: return
        // Replaces any earlier registration for the same activity, so the listener from a previous
        // call stops receiving events.
        callbacksByActivity[activity]?.let { app.unregisterActivityLifecycleCallbacks(it) }
        val callbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activityImpl: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activityImpl: Activity) {
                // Reference equality: only this exact instance counts, not another instance of the
                // same class.
                if (activityImpl === activity) {
                    listener.onStarted(activityImpl)
                }
            }

            override fun onActivityResumed(activityImpl: Activity) {
                if (activityImpl === activity) {
                    listener.onResumed(activityImpl)
                }
            }

            override fun onActivityPaused(activityImpl: Activity) {
                if (activityImpl === activity) {
                    listener.onPaused(activityImpl)
                }
            }

            override fun onActivityStopped(activityImpl: Activity) {
                if (activityImpl === activity) {
                    listener.onStopped(activityImpl)
                }
            }

            override fun onActivitySaveInstanceState(activityImpl: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activityImpl: Activity) {
                if (activityImpl === activity) {
                    listener.onDestroyed(activityImpl)
                    // After destruction the callback removes itself and its map entry, so the map
                    // stops holding the destroyed activity.
                    app.unregisterActivityLifecycleCallbacks(this)
                    callbacksByActivity.remove(activity)
                }
            }
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        callbacksByActivity[activity] = callbacks
    }

    // Counts one tick per second, reports an event when the threshold is reached, then reschedules itself
    fun scheduleAdCheck() {
        // Dropping the previous job keeps at most one tick loop alive.
        adJob?.cancel()
        adJob = null
        AppLogger.log(
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ),
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ) + currentAdLaunchCount()
        )
        // Runs in GlobalScope, so the loop is not tied to any activity's lifetime and continues
        // until it is cancelled.
        adJob = GlobalScope.launch {
            delay(1000L)
            // Example: a stored count of 59 becomes 60 here, which meets the threshold of 60, so
            // the event is sent with 60 and the count returns to 0; a count of 30 just becomes 31
            // and the loop waits another second.
            setAdLaunchCount(currentAdLaunchCount() + 1)
            if (currentAdLaunchCount() >= AD_LAUNCH_COUNT_THRESHOLD) {
                val eventBody = JSONObject()
                eventBody.put(
                    StringArgsBridge.mergeEncoded(
                        "",
                        ""
                    ),
                    currentAdLaunchCount()
                )
                AnalyticsManager.trackEvent(
                    StringArgsBridge.mergeEncoded(
                        "",
                        ""
                    ), eventBody
                )
                // Resetting to 0 also makes the next read go back to storage, which now holds 0 as
                // well.
                setAdLaunchCount(0)
            }
            // Reschedules from inside the job, so ticking continues until stopAdCheck or another
            // scheduleAdCheck call cancels it.
            scheduleAdCheck()
        }
    }

    /**
     * Cancels the pending tick; the count reached so far stays in the cache and in storage, so the
     * next scheduleAdCheck continues from it.
     */
    fun stopAdCheck() {
        AppLogger.log(
            StringArgsBridge.mergeEncoded(
                "",
                ""
            ), StringArgsBridge.mergeEncoded(
                "",
                ""
            )
        )
        adJob?.cancel()
        adJob = null
    }
}
