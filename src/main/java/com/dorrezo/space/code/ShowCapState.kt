/*
 * Mutable data class holding show-cap counters: the current day and its show count, the first show
 * time of a unit window and that window's count, and the last load time. toString writes them as
 * JSON with capitalized keys, and falls back to "{}" if building the JSON throws.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog
import org.json.JSONObject

data class ShowCapState(
    var nowDay: Long = 0,
    var nowDayShowNumber: Long = 0,
    var unitFirstShowTime: Long = 0,
    var unitTimeShowNumber: Long = 0,
    var lastLoadTime: Long = 0
) {
    override fun toString(): String {
        return try {
            JSONObject().apply {
                put("NowDay", nowDay)
                put("NowDayShowNumber", nowDayShowNumber)
                put("UnitFirstShowTime", unitFirstShowTime)
                put("UnitTimeShowNumber", unitTimeShowNumber)
                put("LastLoadTime", lastLoadTime)
            }.toString()
        } catch (e: Exception) {
            DevLog.logW("CAP toString failed: ${e.stackTraceToString()}")
            "{}"
        }
    }
}
