package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.component.helper.ComponentHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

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
        if (!app.core2.NotificationHelper.areNotificationsEnabled2(context)) return
        notifyIfNeeded(context, forceChange, restartStyleJob)
    }

    /** Send/refresh notification if changed or forced. */
    fun notifyIfNeeded(
        context: Context,
        forceChange: Boolean,
        restartStyleJob: Boolean
    ) {
        NotificationController.notifyIfNeeded(context, forceChange, restartStyleJob)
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
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            callback(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            callback(null)
        }
    }
}
