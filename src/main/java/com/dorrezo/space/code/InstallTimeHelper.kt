/*
 * Reads the app's install time from the package manager, and records the first time the app was
 * opened in the DorrezoInfo preferences.
 */
package com.dorrezo.space.code

import android.content.Context
import android.content.pm.PackageManager

object InstallTimeHelper {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getFirstInstallTime(context: Context): Long {
        val packageManager = context.packageManager
        val info = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        return info.firstInstallTime
    }

    fun getFirstOpenTime(context: Context): Long {
        val ctx = context.applicationContext
        val prefs = ctx.getSharedPreferences("DorrezoInfo", Context.MODE_PRIVATE)
        var time = prefs.getLong("FirstOpenTime", 0)
        // 0 marks an unset value. The first call stores the current time with apply(), and later
        // calls return that stored time.
        if (time == 0L) {
            time = System.currentTimeMillis()
            val editor = prefs.edit()
            editor.putLong("FirstOpenTime", time)
            editor.apply()
        }
        return time
    }
}
