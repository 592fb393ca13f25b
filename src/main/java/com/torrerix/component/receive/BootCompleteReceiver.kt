package com.torrerix.component.receive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import strings.KeyNames
import analytics.Tracker
import helper.ComponentHelper
import logging.Logger
import notification.NotificationHelper

class BootCompleteReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = KeyNames.text("", "")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val time: Long = SystemClock.uptimeMillis()
        Logger.instance.debug(TAG, "onReceive, uptimeMillis = $time")
        // Only react while the device has just booted
        if (time > 2 * 60 * 1000L) {
            Logger.instance.debug(
                TAG, KeyNames.text("", "")
            )
            return
        }
        if (context != null && intent != null) {
            if (KeyNames.text("", "") == intent.action) {
                Logger.instance.debug(
                    TAG, KeyNames.text("", "")
                )

                val tracker = Tracker()
                tracker.trackActivityStatus(
                    KeyNames.text("", "")
                )

                val notificationHelper = NotificationHelper.instance
                notificationHelper.startJob(false, fromBoot = true)
                notificationHelper.showStyledNotification(
                    ComponentHelper.instance.getContext(),
                    true,
                    false
                )
            }
        }
    }
}
