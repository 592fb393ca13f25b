/*
 * Receives every Activity lifecycle callback for the app once register has run. It keeps a soft
 * reference to the latest Activity and the set of started Activities, and passes the callbacks on
 * to lifecycleListeners. The started set drives foreground detection: the first start marks
 * foreground and the last stop marks background. On a start it also triggers deferred
 * initialization through InitManager, using the callbacks carried by a listener.
 */
package com.dorrezo.space.code

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ErrorUtils
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * The Activity can be collected under memory pressure, so readers must expect a cleared
     * reference.
     */
    var currentActivity: SoftReference<Activity>? = null
    /**
     * Keys come from activityKey, so two instances of the same Activity class are counted
     * separately.
     */
    val startedActivities = CopyOnWriteArraySet<String>()
    val foregroundListeners = CopyOnWriteArrayList<Any>()
    val lifecycleListeners = CopyOnWriteArrayList<CallbackPair>()

    /**
     * Application.ActivityLifecycleCallbacks
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        DevLog.logD("LifeCycleManager onActivityCreated: ${activityKey(activity)}")
        currentActivity = SoftReference(activity)
        activity.referrer
        for (listener in lifecycleListeners) {
            listener.onActivityCreated(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        DevLog.logD("LifeCycleManager onActivityStarted: ${activityKey(activity)}")
        currentActivity = SoftReference(activity)
        startedActivities.add(activityKey(activity))
        // A size of 1 right after adding means the app just went from no started Activity to one,
        // that is, into the foreground.
        if (startedActivities.size == 1) {
            DevLog.logD("LifeCycleManager postStatus isForeground:true, Activity: $activity")
            if (foregroundListeners.isNotEmpty()) {
                // Foreground listeners cannot be notified; any registered one fails with a cast error.
                val iterator = foregroundListeners.iterator()
                if (iterator.hasNext()) {
                    iterator.next().javaClass
                    throw ClassCastException()
                }
            }
        }
        for (listener in lifecycleListeners) {
            try {
                // initializing is cleared before initAsync, so only the first listener met while
                // the flag is true starts init. That listener is then removed; this is allowed
                // mid-loop because the list iterates over a snapshot.
                if (InitManager.initializing) {
                    InitManager.initializing = false
                    lifecycleListeners.remove(listener)
                    InitManager.initAsync(listener.loadedCallback, listener.errorCallback)
                }
            } catch (th: Throwable) {
                DevLog.logW("InitManager Init onActivityStarted failed: ${th.stackTraceToString()}")
                val initErrorCallback = listener.errorCallback
                InitManager.initState = 2
                InitManager.reportInitFailed(initErrorCallback, ErrorUtils.getInitUnknownError(), null)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = SoftReference(activity)
        for (listener in lifecycleListeners) {
            listener.onActivityResumed(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        DevLog.logD("LifeCycleManager onActivityStopped: ${activityKey(activity)}")
        startedActivities.remove(activityKey(activity))
        // An empty set after the removal marks the move to the background.
        if (startedActivities.isEmpty()) {
            DevLog.logD("LifeCycleManager postStatus isForeground:false, Activity: $activity")
            if (foregroundListeners.isNotEmpty()) {
                // Foreground listeners cannot be notified; any registered one fails with a cast error.
                val iterator = foregroundListeners.iterator()
                if (iterator.hasNext()) {
                    iterator.next().javaClass
                    throw ClassCastException()
                }
            }
        }
        for (listener in lifecycleListeners) {
            listener.onActivityStopped(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        for (listener in lifecycleListeners) {
            listener.onActivityPaused(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        for (listener in lifecycleListeners) {
            listener.onActivityDestroyed(activity)
        }
    }

    fun register(application: Application) {
        // Unregistering first keeps repeated register calls from adding this callback twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    fun activityKey(activity: Activity): String {
        // Combines the class name with the identity hash, for example
        // "com.example.MainActivity@1234567", so instances are told apart without relying on
        // equals.
        return "${activity.javaClass.name}@${System.identityHashCode(activity)}"
    }
}
