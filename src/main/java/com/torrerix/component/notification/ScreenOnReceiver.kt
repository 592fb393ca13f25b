package com.torrerix.component.notification

import helper.ComponentHelper
import notification.NotificationHelper
import strings.KeyNames

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOnReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == KeyNames.decode("", "")) {
            NotificationHelper.showNotificationIfAllowed(
                context = ComponentHelper.context,
                isTrack = true,
                isScreenOn = false
            )
            NotificationHelper.notifyIfNeeded(
                context = ComponentHelper.context,
                isTrack = true,
                isScreenOn = false
            )
        }
    }
}
