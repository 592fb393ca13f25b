/*
 * Runnable that checks a monitor event's data against checkpoint rules. A ConditionDataParser
 * reports each rule violation through monitor.onErrorDetected. Any exception thrown while parsing
 * is caught and sent through the same method as a catch_exception event.
 */
package com.kwai.network.core

import android.util.Log
import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import java.util.HashMap
import org.json.JSONObject

class DataCheckTask(
    val monitor: DataMonitorEvent,
    val params: HashMap<String, CheckPointRuleMap>?,
    val checkPointRules: CheckPointRuleMap
) : Runnable {
    override fun run() {
        runCatching {
            val parser = ConditionDataParser(monitor::onErrorDetected, params)
            val result = parser.parseDataEntries(monitor.data, checkPointRules)
            AdLogger2.info("AdDataMonitor", "result:$result")
        }.onFailure {
            val errorEvent = JSONObject().apply {
                put("exception", it.toString())
                put("stack_trace", Log.getStackTraceString(it))
            }
            // No extra JSON is passed, so only the exception text and its stack trace go out as
            // the error data.
            monitor.onErrorDetected("catch_exception", null, errorEvent)
        }
    }
}
