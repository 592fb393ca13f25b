package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.component.helper.ComponentHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ou3007u3007800fd.u3007ou30070Ou30070Ofd

/**
 * Helper for routine notifications: show if needed and periodic scheduling.
 */
object NotificationHelper {

    private val scope = MainScope()

    /** Show notification if needed. */
    fun showNotificationIfAllowed(
        context: Context,
        forceChange: Boolean,
        restartStyleJob: Boolean
    ) {
        if (!NotificationUtil.Shared.showNotification(context)) return
        notifyIfNeeded(context, forceChange, restartStyleJob)
    }

    /** Send/refresh notification if changed or forced. */
    fun notifyIfNeeded(
        context: Context,
        forceChange: Boolean,
        restartStyleJob: Boolean
    ) {
        NotificationUtil.Shared.notify(context, forceChange)
    }

    /** Refreshes the notification after 15 minutes, then schedules itself again. */
    private fun startNotificationOneJob() {
        scope.launch {
            delay(900000L)
            showNotificationIfAllowed(ComponentHelper.getContext(), false, false)
            startNotificationOneJob()
        }
    }

    /** Refreshes the notification after 5 seconds, then hands over to the time counter job. */
    fun startNotificationTowJob() {
        scope.launch {
            delay(5000L)
            notifyIfNeeded(ComponentHelper.getContext(), false, false)
            startTimeCounterJob()
        }
    }

    /** Refreshes the notification every 10 seconds. */
    private fun startTimeCounterJob() {
        scope.launch {
            delay(10000L)
            notifyIfNeeded(ComponentHelper.getContext(), false, false)
            startTimeCounterJob()
        }
    }

    /** Compact wrapper to bridge an image load to a callback receiving Bitmap. */
    class BitmapTarget(
        private val callback: (Bitmap?) -> Unit
    ) : u3007ou30070Ou30070Ofd<Bitmap>() {
        override fun `〇o0〇o0fd`(
            resource: Bitmap,
            transition: o80fd.oo0u3007OOu3007O8fd_2<in Bitmap>?
        ) {
            callback(resource)
        }

        override fun `〇Ofd`(errorDrawable: Drawable?) {
            super.`〇Ofd`(errorDrawable)
            callback(null)
        }
    }
}
