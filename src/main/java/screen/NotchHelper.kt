package screen

import android.app.Activity
import android.os.Build

object NotchHelper {
    /** Height of the display cutout at the top of the activity's window; 0 without one. */
    fun getNotchHeight(activity: Activity): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0
        return activity.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    }
}
