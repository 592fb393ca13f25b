/*
 * Receives Firebase Cloud Messaging callbacks: it logs the sender of each incoming message and
 * each new registration token. When a message carries a notification payload, it also sends that
 * payload's title to analytics.
 */
package com.torrerix.component.notification

import app.analytics.AnalyticsTracker as Analytics
import app.core2.Logger
import strings.KeyNames

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessageService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.info(KeyNames.decode("", ""), "${remoteMessage.from}")

        // Data-only messages have no notification part, so they are logged but not tracked.
        remoteMessage.notification?.let {
            Analytics().trackTitle(it.title)
        }
    }

    override fun onNewToken(token: String) {
        Logger.info(KeyNames.decode("", ""), "$token")
    }
}
