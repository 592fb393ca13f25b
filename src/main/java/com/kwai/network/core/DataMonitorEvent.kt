/*
 * Wraps one piece of monitored data with its type key and turns detected errors into analytics
 * events.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap
import org.json.JSONObject

class DataMonitorEvent(val data: Any?, val dataTypeKey: String, private val callback: ((JSONObject) -> Unit)?) {
    val ruleMap: DataCheckRuleMap = RuleMapProvider.instance.load()

    fun onErrorDetected(eventId: String, jsonObject: JSONObject?, errorData: JSONObject) {
        // The callback fills the message first, then the context merge runs. data_type and
        // data_error are put last, so they replace any keys of the same name added before.
        val message = JSONObject()
        callback?.invoke(message)
        AppContextHolder.merge(message, jsonObject)
        message.put("data_type", dataTypeKey)
        message.put("data_error", errorData)
        AdLogger2.info("AdDataMonitor", "onErrorDetected eventId:$eventId, message:$message")
        (AnalyticsReporter.instance as AnalyticsReporter).report(eventId, message)
    }
}
