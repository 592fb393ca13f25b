package com.dorrezo.space.code

import android.app.Activity
import android.app.Application
import java.lang.ref.SoftReference

object ApplicationHolder {
    @JvmStatic
    var applicationRef: SoftReference<Application>? = null

    /** A null activity counts as destroyed. */
    @JvmStatic
    fun isActivityDestroyed(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
