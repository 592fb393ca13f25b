package com.dorrezo.space.code

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import com.dorrezo.space.log.DevLog

/**
 * The usage-stats permission, which is granted in the system settings, not by a dialog.
 */
object PermissionUtils {
    fun hasUsageStatsPermission(context: Context): Boolean {
        return try {
            val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            ops.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
            ) == AppOpsManager.MODE_ALLOWED
        } catch (e: Throwable) {
            false
        }
    }

    fun checkUsagePermission(context: Context): Boolean = hasUsageStatsPermission(context)

    /** Opens the usage-access settings screen. */
    fun requestUsageStatsPermission(activity: Activity?) {
        try {
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            if (activity != null) {
                activity.startActivity(intent)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                com.dorrezo.space.utils.ContextUtils.getApplication().startActivity(intent)
            }
        } catch (e: Throwable) {
            DevLog.logW("PermissionUtils open usage settings failed: ${e.message}")
        }
    }
}
