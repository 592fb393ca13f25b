/*
 * Keeps the service in the foreground with one permanent notification under a fixed id. Each start
 * command may carry a request id that raises a shared generation counter.
 * startForegroundNotification snapshots that counter and returns without posting if it changed
 * before startForeground, leaving the work to the newer call. onCreate posts once and sets a flag,
 * so the start command that follows does not post again. When the foreground time limit is
 * reached, the service drops its foreground state and stops itself.
 */
package com.torrerix.component.notification

import app.analytics.AnalyticsTracker as Analytics
import app.component.helper.ComponentHelper
import app.core2.Logger
import app.notification.NotificationController as NotificationHelper
import strings.KeyNames

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.annotation.RequiresPermission
import androidx.core.app.NotificationManagerCompat

import java.util.concurrent.atomic.AtomicLong

class NotificationService : Service() {

    /**
     * Highest request id seen so far; it only grows.
     */
    private val generation = AtomicLong(0L)
    // onCreate already showed the notification, so the first start command skips it
    private var skipNextStart = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @RequiresPermission(Manifest.permission.POST_NOTIFICATIONS)
    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
        skipNextStart = true
    }

    @RequiresPermission(Manifest.permission.POST_NOTIFICATIONS)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or missing extras fall back to id 0, tracking on and screen-on off.
        val id = intent?.getLongExtra(KeyNames.decode("", ""), 0L) ?: 0L
        val isTrack = intent?.getBooleanExtra(KeyNames.decode("", ""), true) ?: true
        val isScreenOn = intent?.getBooleanExtra(KeyNames.decode("", ""), false) ?: false
        // Raise the generation to the requested id, never lower it
        while (true) {
            val cur = generation.get()
            if (id <= cur) break
            if (generation.compareAndSet(cur, id)) break
        }
        // Consumes exactly one start command after creation, so that command's tracking flags are
        // not applied; the onCreate call used the defaults.
        if (skipNextStart) {
            skipNextStart = false
        } else {
            startForegroundNotification(isTrack, isScreenOn)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The system calls this when the service reaches its foreground time limit.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        // First leave the foreground but keep the notification shown; if that throws, remove it
        // instead. A second failure is ignored, and the service stops either way.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                stopForeground(STOP_FOREGROUND_DETACH)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(false)
            }
        } catch (ignored: Throwable) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                } else {
                    @Suppress("DEPRECATION")
                    stopForeground(true)
                }
            } catch (ignoredAgain: Throwable) {
            }
        }
        stopSelf()
    }

    @RequiresPermission(Manifest.permission.POST_NOTIFICATIONS)
    private fun startForegroundNotification(isTrack: Boolean = true, isScreenOn: Boolean = false) {
        // The snapshot is taken before the notification is built, so a raise that happens during
        // the build makes this call return.
        val genAtStart = generation.get()
        val notification = NotificationHelper.buildPermanentNotification(ComponentHelper.getContext())
        try {
            // A newer start request arrived meanwhile; leave it to that one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (genAtStart != generation.get()) return
                // API 34 and later must pass a foreground service type, here data sync; id 20000
                // matches the fallback notify below.
                startForeground(
                    20000,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                if (genAtStart != generation.get()) return
                startForeground(20000, notification)
            }
        } catch (t: Throwable) {
            // Matches the exception by its class name rather than by a catch clause.
            val isKnownFgsException = t.javaClass.name == KeyNames.decode("", "")
            // When the foreground start fails, the same notification is still posted normally
            // under the same id; a failure here is ignored.
            try { NotificationManagerCompat.from(this).notify(20000, notification) } catch (ignored: Throwable) {}
            if (isKnownFgsException) {
                Analytics().trackEvent(KeyNames.decode("", ""))
            } else {
                Analytics().trackEvent(KeyNames.decode("", ""))
                Logger.error(KeyNames.decode("", ""), "${t.message}")
            }
            return
        }
        // Reached only after startForeground succeeds; the analytics calls follow the caller's
        // flags.
        Logger.info(KeyNames.decode("", ""), KeyNames.decode("", ""))
        if (isTrack) Analytics().trackNotification(KeyNames.decode("", ""), KeyNames.decode("", ""))
        if (isScreenOn) Analytics().trackNotification(KeyNames.decode("", ""), KeyNames.decode("", ""))
    }
}
