package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.NeoDslConfig
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object NeoTaskHelper {

    private val dslConfigModelMap = ConcurrentHashMap<String, NeoDslConfig>()

    @JvmStatic
    fun getNeoTasks(): HashMap<String, String> {
        val neoTaskConfigs = HashMap<String, String>()

        ServiceManager.get(NeoConfigService::class.java)?.getNeoDslConfigs()?.forEach { it ->
            try {
                // Entries missing a key, value or min_sdk_version are skipped. If one entry
                // throws, the error is logged and the other entries are still processed.
                if (it.key.isNullOrEmpty() || it.value.isNullOrEmpty() ||
                    it.min_sdk_version.isNullOrEmpty()) {
                    return@forEach
                }

                if (!isLowerThanLocalVersion(it.min_sdk_version)) {
                    AdLogger2.info("NeoKSwitchHelper", "skip NeoTask by version: ${it.key}")
                    return@forEach
                }

                // sampling_rate works as a keep probability, drawn again on each call: 0.25 keeps
                // an entry about a quarter of the time, and 1 or more always keeps it.
                if (RandomHolder.random.nextFloat() > it.sampling_rate) {
                    AdLogger2.info("NeoKSwitchHelper", "skip NeoTask by rate: ${it.key}")
                    return@forEach
                }

                AdLogger2.info("NeoKSwitchHelper", "get NeoTask:${it.key}=${it.value}")

                neoTaskConfigs[it.key!!] = it.value!!
            } catch (t: Throwable) {
                AdLogger2.warn("NeoKSwitchHelper", "getNeoKSwitchTasks: ", t)
            }
        }

        AdLogger2.info("NeoKSwitchHelper", "getNeoKSwitchTasks: ${neoTaskConfigs.size}")

        return neoTaskConfigs
    }
}
