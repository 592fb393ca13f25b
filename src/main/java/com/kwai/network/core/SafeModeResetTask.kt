/*
 * Runs once the startup delay ends and, only the first time in a process, marks safe mode as
 * released and clears the stored safe flag and crash count.
 */
package com.kwai.network.core

import android.content.Context

internal class SafeModeResetTask(private val context: Context) : Runnable {
    override fun run() {
        AdLogger2.log("AdSafeModeManager", "time up release flag.")
        if (!AdSafeModeManager.safeModeReleased) {
            AdSafeModeManager.safeModeReleased = true
            AdSafeModeManager.onAppStartSuccess(context)
        }
    }
}
