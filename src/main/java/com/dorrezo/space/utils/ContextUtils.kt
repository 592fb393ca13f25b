/*
 * Gives SDK code an Application without a passed-in Context. It reads the SoftReference cached in
 * ApplicationHolder and, when that is empty, tries two reflective platform lookups and caches the
 * first hit. The Activity helpers only delegate to ActivityTracker and ApplicationHolder.
 */
package com.dorrezo.space.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import com.dorrezo.space.code.ActivityTracker
import com.dorrezo.space.code.ApplicationHolder
import java.lang.ref.SoftReference

@SuppressLint("StaticFieldLeak")
object ContextUtils {

    /**
     * Throws a NullPointerException through the !! when the cache is empty and both lookups fail.
     * A SoftReference may be cleared under memory pressure, which makes the lookups run again.
     */
    fun getApplication(): Application {
            var ctx = ApplicationHolder.applicationRef?.get()
            if (ctx == null) {
                // 缓存为空时通过反射获取当前 Application
                var appCtx: Application? = try {
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as? Application
                } catch (e: Exception) {
                    null
                }
                if (appCtx == null) {
                    // Tried only when the first lookup threw or returned something that is not an
                    // Application.
                    appCtx = try {
                        Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                            .invoke(null) as? Application
                    } catch (e: Exception) {
                        null
                    }
                }
                if (appCtx != null) {
                    ApplicationHolder.applicationRef = SoftReference(appCtx)
                    ctx = appCtx
                }
            }
            return ctx!!
    }

    /**
     * 获取当前活动的 Activity
     */
    fun getActivity(): Activity? = ActivityTracker.currentActivity?.get()

    /**
     * 判断 Activity 是否被销毁
     */
    fun isDestroyed(activity: Activity?): Boolean = ApplicationHolder.isActivityDestroyed(activity)
}
