/*
 * Handles a broadcast only within two minutes of uptime. When the intent's action matches an
 * expected value, it records a status event, starts the notification controller's jobs and shows a
 * styled notification. Later or unmatched broadcasts are only logged.
 */
package com.torrerix.component.receive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import strings.KeyNames
import app.analytics.AnalyticsTracker as Tracker
import app.component.helper.ComponentHelper
import app.core2.Logger
import app.notification.NotificationController as NotificationHelper

class BootCompleteReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = KeyNames.text("", "")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val time: Long = SystemClock.uptimeMillis()
        Logger.debug(TAG, "onReceive, uptimeMillis = $time")
        // Only react while the device has just booted
        if (time > 2 * 60 * 1000L) {
            Logger.debug(
                TAG, KeyNames.text("", "")
            )
            return
        }
        // A null context or intent skips all work without logging.
        if (context != null && intent != null) {
            if (KeyNames.text("", "") == intent.action) {
                Logger.debug(
                    TAG, KeyNames.text("", "")
                )

                val tracker = Tracker()
                tracker.trackActivityStatus(
                    KeyNames.text("", "")
                )

                val notificationHelper = NotificationHelper
                notificationHelper.startJobs()
                // The notification gets the helper's stored context, not the context passed to
                // onReceive.
                notificationHelper.showStyledNotification(
                    ComponentHelper.getContext(),
                    true,
                    false
                )
            }
        }
    }
}
