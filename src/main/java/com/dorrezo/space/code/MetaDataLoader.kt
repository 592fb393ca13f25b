/*
 * Reads the app's manifest meta-data bundle into metaData. On Android 13 and later it uses the
 * getApplicationInfo overload that takes a flags object, and on earlier versions the int-flag
 * overload.
 */
package com.dorrezo.space.code

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.dorrezo.space.utils.ContextUtils

object MetaDataLoader {

    /**
     * Stays null until loadMetaData succeeds, and after any failure.
     */
    var metaData: Bundle? = null

    fun loadMetaData() {
        try {
            // Returns early when no application is available.
            var app = ContextUtils.getApplication() ?:return
            val pm = app.packageManager
            val metaData: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val flag = PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                pm.getApplicationInfo(app.packageName, flag)
            } else {
                pm.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            }
            // Qualified with the object name because the local ApplicationInfo variable is also
            // called metaData.
            MetaDataLoader.metaData = metaData.metaData
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
