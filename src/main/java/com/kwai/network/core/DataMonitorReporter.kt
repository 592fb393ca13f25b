package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.CheckPointRuleMap
import org.json.JSONObject

class DataMonitorReporter : AdInfoListener {

    override fun reportData(context: Any?, dataTypeKey: String, listener: ((JSONObject) -> Unit)?) {
        val monitorEvent = DataMonitorEvent(context, dataTypeKey, listener)
        val config = monitorEvent.config
        val checkpoint: CheckPointRuleMap? = config.checkPointRules?.get(monitorEvent.dataType)
        val devTaskConfig = config.devRules
        // An unknown dataType is dropped with only a debug log.
        if (checkpoint == null) {
            NetworkLogger.debug("AdDataMonitor", "unknown dataType")
            return
        }
        // 按采样率决定是否上报
        if (MonitorSampler.random.nextFloat() <= checkpoint.sampleRate) {
            // nextFloat is in [0, 1), so a sampleRate of 0.1 posts about 10% of calls and 1.0
            // posts every call.
            AdUtils.post(DataCheckTask(monitorEvent, devTaskConfig, checkpoint))
        } else {
            NetworkLogger.debug(
                "AdDataMonitor",
                "${monitorEvent.dataType} not hit data monitor"
            )
        }
    }
}
