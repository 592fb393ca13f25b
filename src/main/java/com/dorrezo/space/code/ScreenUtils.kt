/*
 * Screen helpers: whether the screen is both on and unlocked, the status bar height, and a pixel
 * height picked from three dp sizes according to the screen height in dp.
 */
package com.dorrezo.space.code

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import com.dorrezo.space.log.DevLog

object ScreenUtils {

    const val defaultValue = 0

    fun isScreenOn(context: Context): Boolean {
        return try {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // A locked keyguard counts as screen off, even if the display is interactive.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return false
            }
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isInteractive
        } catch (e: Exception) {
            DevLog.logW("i3 isScreenOn error: ${e.message}")
            // On any exception the screen is treated as on.
            true
        }
    }

    /**
     * Get the status bar height of the device, if retrieval fails, return 0
     */
    fun getStatusBarHeight(context: Context): Int {
        return try {
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when no such resource exists, and that case also yields 0.
            if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                defaultValue
            }
        } catch (e: Throwable) {
            defaultValue
        }
    }

    /**
     * Get the adaptive height based on screen size and density, returns the height in pixels
     */
    fun getAdaptiveHeight(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenHeightDp = (displayMetrics.heightPixels / displayMetrics.density).toInt()

        val baseHeightDp = when {
            screenHeightDp <= 400 -> 32
            // For example, 2400 px at density 2.75 is 872 dp after truncation. That is above 720,
            // so the base is 90 dp, which converts to 247 px.
            screenHeightDp in 401..720 -> 50
            else -> 90
        }

        return (baseHeightDp * displayMetrics.density).toInt()
    }
}
