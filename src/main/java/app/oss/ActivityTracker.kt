/*
 * Keeps a list of activities that have been created and not yet destroyed, using lifecycle
 * callbacks registered once on the Application, and can finish every tracked activity of a given
 * class. Registration happens through init with an explicit Application, or lazily on the first
 * finish request using the application context from AppSession. Lifecycle callbacks write the list
 * under lock, and finishing reads a snapshot of it. finishActivities always does the finishing on
 * the main thread, either directly or by posting it to mainHandler.
 */
package app.oss

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.component.helper.ComponentHelper as AppSession

object ActivityTracker {
    /**
     * Volatile so that the unlocked first check in registerCallbacks sees a write made inside the
     * synchronized block on another thread.
     */
    @Volatile
    private var registered = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()
    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed; activities created
     * before registration never appear here.
     */
    private val activities: MutableList<Activity> = mutableListOf()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(lock) {
                activities.add(activity)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(lock) {
                activities.remove(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /**
     * Double-checked: once registered, the fast path skips locking, and the second check under the
     * monitor keeps racing callers from registering the callbacks twice.
     */
    private fun registerCallbacks(application: Application? = null) {
        if (registered) {
            return
        }
        synchronized(this) {
            if (registered) {
                return
            }
            (application ?: AppSession.getContext().applicationContext as Application)
                .registerActivityLifecycleCallbacks(callbacks)
            registered = true
        }
    }

    private fun finishMatchingActivities(targetClass: Class<*>) {
        // Lazy registration lets finishing work without init, but only activities created after
        // this point can be matched.
        registerCallbacks()
        // Matches are copied under the lock and finished outside it, so the lock is not held while
        // calling into activities.
        val matchingActivities = synchronized(lock) {
            // isAssignableFrom also matches subclasses, so a base class as the target finishes
            // every tracked subclass instance.
            activities.filter { activity ->
                targetClass.isAssignableFrom(activity.javaClass)
            }.toList()
        }
        // Activities already finishing are skipped, so finish is not requested for them again.
        matchingActivities.forEach { activity ->
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    fun init(application: Application) {
        registerCallbacks(application)
    }

    /**
     * Off the main thread, the work is posted and this returns before any activity is finished.
     */
    fun finishActivities(target: Class<out Activity>) {
        val task = { finishMatchingActivities(target) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
        } else {
            mainHandler.post { task() }
        }
    }
}
