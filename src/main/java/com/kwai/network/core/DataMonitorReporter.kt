/*
 * Decides whether a monitoring event is checked. It wraps the inputs in a DataMonitorEvent, looks
 * up the checkpoint rule for the event's data type, and, on a sampling hit, queues a DataCheckTask
 * with the dev rules on the executor.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import org.json.JSONObject

class DataMonitorReporter : AdInfoListener {

    override fun reportData(context: Any?, dataTypeKey: String, listener: ((JSONObject) -> Unit)?) {
        val monitorEvent = DataMonitorEvent(context, dataTypeKey, listener)
        val config = monitorEvent.ruleMap
        val checkpoint: CheckPointRuleMap? = config.checkPointRules?.get(monitorEvent.dataTypeKey)
        val devTaskConfig = config.devRules
        // Unknown data types are logged and dropped, so nothing is queued.
        if (checkpoint == null) {
            AdLogger2.debug("AdDataMonitor", "unknown dataType")
            return
        }
        // 按采样率决定是否上报
        if (MonitorSampler.random.nextFloat() <= checkpoint.sampleRate) {
            runOnExecutor(DataCheckTask(monitorEvent, devTaskConfig, checkpoint))
        } else {
            AdLogger2.debug(
                "AdDataMonitor",
                "${monitorEvent.dataTypeKey} not hit data monitor"
            )
        }
    }
}
