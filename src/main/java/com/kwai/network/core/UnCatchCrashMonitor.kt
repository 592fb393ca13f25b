/*
 * Persists a crash marker in the alliance_sp_config preferences, a message under the key and a
 * timestamp under time_ plus the key, and delivers a leftover marker once per process through
 * initAndReportCacheData. After init, logCrashEnd clears the marker unless crashCount is positive,
 * in which case it only decrements the count.
 */
package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager

object UnCatchCrashMonitor {

    var initialized = false
    var crashCount: Int = 0

    fun readCrashData(key: String): Pair<Long, String>? {
        try {
            val message = PreferenceHelper.getString("alliance_sp_config", key, "")
            val timeKey = "time_$key"
            // Without a ServiceManager context the time reads as 0, so no pair is returned.
            val time = if (ServiceManager.getContext() != null) {
                PreferenceHelper.getPreferences("alliance_sp_config")
            } else {
                null
            }?.getLong(timeKey, 0L) ?: 0L
            AdLogger2.debug("UnCatchCrashMonitor", "readCrashData key:$key,time:$time,message:$message")
            // An empty message or a zero time means no crash is recorded; clearCrashData writes
            // exactly those values.
            if (message.isNotEmpty() && time > 0) {
                return Pair(time, message)
            }
        } catch (e: Exception) {
            AdLogger2.error("UnCatchCrashMonitor", "readCrashData error", e)
        }
        return null
    }

    fun clearCrashData(key: String) {
        try {
            PreferenceHelper.putString("alliance_sp_config", key, "")
            val timeKey = "time_$key"
            PreferenceHelper.putLong("alliance_sp_config", timeKey, 0L)
            AdLogger2.debug("UnCatchCrashMonitor", "clearCrashData key:$key :Count:$crashCount")
        } catch (e: Exception) {
            AdLogger2.error("UnCatchCrashMonitor", "clearCrashData key:$key error", e)
        }
    }

    fun initAndReportCacheData(monitorKey: String, callback: (Pair<Long, String>) -> Unit) {
        AdLogger2.debug("UnCatchCrashMonitor", "initAndReportCacheData:$monitorKey")
        if (initialized) {
            AdLogger2.debug("UnCatchCrashMonitor", "initAndReportCacheData: already inited")
            return
        }
        initialized = true
        try {
            // The data is cleared before the callback runs, so a callback that throws does not
            // cause the same record to be delivered again on a later init.
            readCrashData(monitorKey)?.apply {
                clearCrashData(monitorKey)
                callback.invoke(this)
            }
        } catch (e: Exception) {
            AdLogger2.logException(e)
        }
    }

    fun logCrashEnd(key: String?) {
        AdLogger2.debug("UnCatchCrashMonitor", "logCrashEnd key:$key :Count:$crashCount")
        if (key.isNullOrEmpty()) return
        if (!initialized) {
            AdLogger2.debug("UnCatchCrashMonitor", "logCrashStart: not init")
            return
        }
        if (crashCount > 0) {
            var count = crashCount
            count--
            crashCount = count
        } else {
            clearCrashData(key)
        }
    }
}
