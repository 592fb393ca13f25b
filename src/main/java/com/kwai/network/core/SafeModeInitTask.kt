/*
 * Registers an activity lifecycle callback that acts on the first move of the app to the
 * background. If safe mode is not yet released, it marks it released and writes safe_mode_safe_flg
 * false and safe_mode_crash_count 0 into the safe_mode_sp preferences. In either case the callback
 * then unregisters itself, so later background events do nothing.
 */
package com.kwai.network.core

import android.app.Application
import android.content.Context

class SafeModeInitTask(
    @JvmField val application: Application,
    @JvmField val context: Context
) : Runnable {

    override fun run() {
        AdLogger2.i("AdSafeModeManager", "registerActivityLifecycleCallbacks")
        val tmpCallback = ActivityLifecycleTracker()
        // Once the app goes to the background, the start is treated as successful and the safe mode flags are reset
        tmpCallback.onBackground = {
            AdLogger2.i("AdSafeModeManager", "appBackGround release flag.")
            if (!AdSafeModeManager.safeModeReleased) {
                AdSafeModeManager.safeModeReleased = true
                AdLogger2.i("AdSafeModeManager", "onAppStartSuccess")
                // commit writes synchronously, so each reset is stored before the callback goes
                // on. Both editors target the same safe_mode_sp file.
                val sharedPreferences = context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE)
                if (sharedPreferences != null) {
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("safe_mode_safe_flg", false)
                    editor.commit()
                }
                val crashPreferences = context.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE)
                if (crashPreferences != null) {
                    val editor = crashPreferences.edit()
                    editor.putInt("safe_mode_crash_count", 0)
                    editor.commit()
                }
            }
            application.unregisterActivityLifecycleCallbacks(tmpCallback)
        }
        // Nothing is reset until a background event arrives after this registration.
        application.registerActivityLifecycleCallbacks(tmpCallback)
    }

}
