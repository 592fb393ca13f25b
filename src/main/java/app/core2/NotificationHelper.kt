/*
 * Reports whether the app's notifications are enabled, using NotificationManagerCompat for the
 * given Context.
 */
package app.core2

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {
    fun areNotificationsEnabled2(context: Context): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        return notificationManager.areNotificationsEnabled()

    }

}
