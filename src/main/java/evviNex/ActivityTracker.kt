/*
 * Follows Android activity lifecycle callbacks to keep a weak reference to the most recently
 * created, started or resumed activity, and to report app-start events to EventTracker. A counter
 * goes up on every start and down on every stop. When it reaches zero the background flag is set,
 * and the next start that brings it back to one reports a return to the foreground. The first
 * onActivityCreated call reports the initial launch once. All of this state lives in the instance,
 * so the counts only balance if the tracker is registered before any activity starts.
 */
package evviNex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import analytics.BannerAdHolder as EventTracker

/**
 * Activity生命周期跟踪器
 *
 * 用于跟踪应用中Activity的生命周期，特别是追踪当前前台Activity
 * 该类实现了Application.ActivityLifecycleCallbacks接口
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    
    /**
     * 当前前台Activity的弱引用
     * 使用弱引用避免内存泄漏
     */
    private var currentActivity: WeakReference<Activity>? = null
    
    /**
     * 已启动的Activity计数
     * 用于确定应用是否处于后台
     */
    private var startedCount = 0

    /**
     * 标记应用是否处于后台状态
     * 用于区分首次启动和从后台返回
     */
    private var inBackground = false

    /**
     * 标记是否是应用的首次启动
     * 用于统计首次启动事件
     */
    private var firstLaunch = true

    /**
     * 当Activity创建时调用
     *
     * @param activity 被创建的Activity
     * @param savedInstanceState 保存的实例状态
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 跟踪创建的Activity
        trackActivity(activity)

        // 如果是应用首次创建第一个Activity，记录首次启动
        if (firstLaunch) {
            // The flag is cleared before reporting, so only the first activity created in this
            // instance's lifetime reports a cold start (false).
            firstLaunch = false
            EventTracker.getInstance().trackAppStart(false)
        }
    }

    /**
     * 当Activity被销毁时调用
     *
     * @param activity 被销毁的Activity
     */
    override fun onActivityDestroyed(activity: Activity) {
        // 如果销毁的是当前跟踪的Activity，清除引用
        if (currentActivity?.get() == activity) {
            // Only the target is cleared and the WeakReference object stays, so the next
            // trackActivity call sees get() == null and wraps the new activity.
            currentActivity?.clear()
        }
    }

    /**
     * 当Activity暂停时调用
     *
     * @param activity 暂停的Activity
     */
    override fun onActivityPaused(activity: Activity) {
        // 暂停时不需要特殊处理
    }

    /**
     * 当Activity恢复时调用
     *
     * @param activity 恢复的Activity
     */
    override fun onActivityResumed(activity: Activity) {
        // 更新当前前台Activity
        trackActivity(activity)
    }

    /**
     * 当Activity需要保存状态时调用
     *
     * @param activity 需要保存状态的Activity
     * @param outState 保存状态的Bundle
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 保存状态时不需要特殊处理
    }

    /**
     * 当Activity启动时调用
     *
     * @param activity 启动的Activity
     */
    override fun onActivityStarted(activity: Activity) {
        // 跟踪启动的Activity
        trackActivity(activity)

        // 如果是从后台返回前台，记录前台事件
        startedCount++
        if (startedCount == 1 && inBackground) {
            // Example: A stops (count 1→0, background set), then A starts again (0→1) and a warm
            // start (true) is reported. Another activity starting on top (1→2) reports nothing.
            inBackground = false
            EventTracker.getInstance().trackAppStart(true)
        }
    }

    /**
     * 当Activity停止时调用
     *
     * @param activity 停止的Activity
     */
    override fun onActivityStopped(activity: Activity) {
        // 减少已启动Activity计数
        startedCount--
        // 如果所有Activity都已停止，标记应用已进入后台
        if (startedCount == 0) {
            // This runs only when every started activity has stopped; it stays set until the next
            // start that brings the count back to one.
            inBackground = true
        }
    }

    /**
     * 跟踪指定的Activity
     *
     * @param activity 要跟踪的Activity
     */
    private fun trackActivity(activity: Activity) {
        // 如果当前跟踪的不是同一个Activity，则清除旧引用
        if (currentActivity == null || currentActivity?.get() != activity) {
            // 如果当前有其他Activity在跟踪
            if (currentActivity != null) {
                // 如果不是同一个Activity
                if (currentActivity!!.get() != activity) {
                    // Clearing makes get() return null, which lets the check below replace the
                    // reference with the new activity.
                    currentActivity!!.clear()
                }
            }
        }
        // 如果当前没有跟踪的Activity，开始跟踪新的Activity
        if (currentActivity == null || currentActivity!!.get() == null) {
            // A new WeakReference is made when none exists or the old one was cleared or
            // collected; one that still points to this activity is kept.
            currentActivity = WeakReference<Activity>(activity)
        }
    }

}
