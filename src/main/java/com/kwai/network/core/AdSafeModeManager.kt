/*
 * Detects repeated failed startups with a safe flag and a crash counter kept in the safe_mode_sp
 * shared preferences. If startSafeModeMonitor finds the flag still set, the previous launch ended
 * before the release task ran, so that launch counts as one crash; at two or more counted crashes
 * the listener's onEnterSafeMode is called. It then sets the flag again and posts
 * SafeModeResetTask for ten seconds later, which clears both the flag and the counter through
 * onAppStartSuccess. recoverNormalMode resets only the counter.
 */
package com.kwai.network.core

import android.app.Application
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.os.Handler
import android.os.Looper

object AdSafeModeManager {
    private const val TAG = "AdSafeModeManager"
    internal var monitorStarted = false
    internal var safeModeReleased = false

    @JvmStatic
    fun startSafeModeMonitor(context: Context, enterSafeModeListener: SafeModeListener) {
        // Only the first call in a process does anything; later calls return before touching
        // preferences or posting tasks.
        if (monitorStarted) {
            return
        }
        monitorStarted = true
        AdLogger2.log(TAG, "startSafeModeMonitor")
        // The logged value is the count after the increment below.
        if (isSafeFlag(context)) {
            AdLogger2.log(TAG, "find safe flag.crashCount:" + (getCrashCount(context) + 1))
            increaseCrashCount(context)
            saveSafeFlag(context, false)
        }
        val needEnterSafeMode = needEnterSafeMode(context)
        // Example: launch 1 dies within ten seconds, launch 2 counts it (1) and also dies early,
        // so launch 3 counts 2 and enters safe mode.
        if (needEnterSafeMode) {
            onEnterSafeMode()
            enterSafeModeListener.onEnterSafeMode()
        }
        // Set only after the check, so a crash between here and the reset task is counted on the
        // next launch.
        saveSafeFlag(context, true)
        startCounting(context)
        startAppBackGroundMonitor(context)
    }

    private fun startAppBackGroundMonitor(context: Context) {
        AdLogger2.log(TAG, "startAppBackGroundMonitor")
        findApplication(context)?.let {
            // Nothing is posted when no Application can be reached from the context.
            Handler(Looper.getMainLooper()).post(SafeModeInitTask(it, context))
        }
    }

    private fun findApplication(context: Context?): Application? {
        var ctx = context
        // Follows applicationContext links until an Application is reached, and returns null if
        // the chain ends in null.
        while (ctx != null && ctx !is Application) {
            ctx = ctx.applicationContext
        }
        return if (ctx is Application) ctx else null
    }

    private fun needEnterSafeMode(context: Context): Boolean {
        val crashCount = getCrashCount(context)
        val safeModeState =
            crashCount >= 2
        AdLogger2.log(
            TAG,
            "needEnterSafeMode,crashCount:" + crashCount + " ,safeModeState:" + safeModeState
        )
        return safeModeState
    }

    private fun onEnterSafeMode() {
        AdLogger2.log(TAG, "onEnterSafeMode")
    }

    @JvmStatic
    fun recoverNormalMode(context: Context) {
        AdLogger2.log(TAG, "recoverNormalMode")
        clearCrashCount(context)
    }

    private fun isSafeFlag(context: Context): Boolean {
        val spNames = "safe_mode_sp"
        val sp = context.getSharedPreferences(spNames, MODE_PRIVATE)
        val spKeys = "safe_mode_safe_flg"
        return sp?.getBoolean(spKeys, false) ?: false
    }

    private fun getCrashCount(context: Context): Int {
        val spNames = "safe_mode_sp"
        val sp = context.getSharedPreferences(spNames, MODE_PRIVATE)
        val spKeys = "safe_mode_crash_count"
        return sp?.getInt(spKeys, 0) ?: 0
    }

    /**
     * 清除crash 次数计数
     */
    private fun clearCrashCount(context: Context) {
        val spNames = "safe_mode_sp"
        val sp = context.getSharedPreferences(spNames, MODE_PRIVATE)
        sp?.let {
            val edit = it.edit()
            val spKeys = "safe_mode_crash_count"
            edit.putInt(spKeys, 0)
            // commit writes synchronously, so the reset is stored before the method returns.
            edit.commit()
        }
    }

    /**
     * 增加 crash 次数计数
     */
    private fun increaseCrashCount(context: Context) {
        val spNames = "safe_mode_sp"
        val sp = context.getSharedPreferences(spNames, MODE_PRIVATE)
        sp?.let {
            // Reads the stored value through getCrashCount, which opens the same preferences
            // again, and writes it back plus one.
            val count = getCrashCount(context) + 1
            val edit = sp.edit()
            val spKeys = "safe_mode_crash_count"
            edit.putInt(spKeys, count)
            edit.commit()
        }
    }

    /**
     * 保存安全标记位
     */
    private fun saveSafeFlag(context: Context, saveFlag: Boolean) {
        val spNames = "safe_mode_sp"
        val sp = context.getSharedPreferences(spNames, MODE_PRIVATE)
        sp?.let {
            val edit = it.edit()
            val keyName = "safe_mode_safe_flg"
            edit.putBoolean(keyName, saveFlag)
            edit.commit()
        }
    }

    private fun startCounting(context: Context) {
        AdLogger2.log(TAG, "startCounting")
        val handler = Handler(Looper.getMainLooper())
        // 1000L * 10 is 10,000 ms, the time a launch must survive before it stops counting as a
        // crash.
        handler.postDelayed(SafeModeResetTask(context), 1000L * 10)
    }

    /**
     * Clearing the flag keeps the next launch from counting this one as a crash.
     */
    internal fun onAppStartSuccess(context: Context) {
        AdLogger2.log(TAG, "onAppStartSuccess")
        saveSafeFlag(context, false)
        clearCrashCount(context)
    }
}
