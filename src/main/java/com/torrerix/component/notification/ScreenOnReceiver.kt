/*
 * Reacts to a single broadcast action by asking NotificationHelper, with isScreenOn set and
 * isStart cleared, first to show its notification if allowed and then to notify if needed; any
 * other action is ignored.
 */
package com.torrerix.component.notification

import app.component.helper.ComponentHelper
import app.notification.NotificationController as NotificationHelper
import strings.KeyNames

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOnReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == KeyNames.decode("", "")) {
            // Both calls use ComponentHelper's context rather than the one passed in, which may be
            // null.
            NotificationHelper.showNotificationIfAllowed(
                context = ComponentHelper.getContext(),
                isScreenOn = true,
                isStart = false
            )
            NotificationHelper.notifyIfNeeded(
                context = ComponentHelper.getContext(),
                isScreenOn = true,
                isStart = false
            )
        }
    }
}
