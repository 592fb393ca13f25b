package com.dorrezo.space.core

import com.dorrezo.space.ApiMngr
import com.dorrezo.space.DorrezoError
import com.dorrezo.space.code.HttpRequestUtils
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.Constants
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.RequestHelper
import org.json.JSONObject

/**
 * Sends SDK events to POST {host}/event on the executor: the device fields plus "evt", "pid",
 * "ts" and the event's own data. Once the init config named its events, only those are sent.
 */
object EventManager {
    @Volatile
    private var allowedEvents: Set<String> = emptySet()

    fun setAllowedEvents(events: Set<String>) {
        allowedEvents = events
    }

    fun reportEvent(event: String) {
        reportEventWithData(null, event, null)
    }

    fun reportEvent(pid: String?, event: String) {
        reportEventWithData(pid, event, null)
    }

    fun reportEventWithData(pid: String?, event: String, data: JSONObject?) {
        val json = data ?: JSONObject()
        json.put("evt", event)
        report(pid, json)
    }

    fun reportErrorEvent(pid: String?, event: String, error: DorrezoError?) {
        reportEventWithData(pid, event, errorData(error, null))
    }

    fun reportErrorEvent(event: String, error: DorrezoError?, extra: JSONObject?) {
        reportEventWithData(null, event, errorData(error, extra))
    }

    /** An event a page sends through the bridge; its own "evt" names it. */
    fun reportH5Event(pid: String?, data: JSONObject?) {
        report(pid, JSONObject().put("h5", 1).put("data", data ?: JSONObject()).put("evt", data?.optString("evt") ?: ""))
    }

    fun report(pid: String?, data: JSONObject) {
        val event = data.optString("evt")
        if (allowedEvents.isNotEmpty() && !allowedEvents.contains(event)) {
            return
        }
        ExecutorManager.getInstance().execute {
            try {
                val body = RequestHelper.getDeviceInfo()
                val keys = data.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    body.put(key, data.opt(key))
                }
                body.put("pid", pid ?: "")
                body.put("ts", System.currentTimeMillis())
                HttpRequestUtils.postRequest(
                    ApiMngr.getHost() + "/event", RequestHelper.buildHeaders(),
                    body.toString().toByteArray(Constants.UTF_8)
                )
            } catch (e: Throwable) {
                DevLog.logW("EventManager report $event failed: ${e.message}")
            }
        }
    }

    private fun errorData(error: DorrezoError?, extra: JSONObject?): JSONObject {
        val json = extra ?: JSONObject()
        if (error != null) {
            json.put("ecode", error.code)
            json.put("emsg", error.msg)
        }
        return json
    }
}
