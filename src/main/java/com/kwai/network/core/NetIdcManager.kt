/*
 * Keeps per-host-type CDN state for failover: the configured host list, the host now in use, its
 * index in that list and switch state, all in concurrent maps keyed by host type. Callers ask
 * getCurrentHost for the host to use, updateHost records a switch and persists the in-use map on
 * an executor, and tryBackToMainHost probes the first configured host to return to it. isReady
 * holds only once ready is set, a context is present and both the config and in-use maps have
 * entries. The NetIdc switch value is read once and then cached.
 */
package com.kwai.network.core

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.framework.adCommon.model.config.AllianceColdConfig
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

object NetIdcManager {

    @get:JvmName("hostIndexMapLazy") private val hostIndexMap by lazy { ConcurrentHashMap<String, Int>() }
    @get:JvmName("hostConfigMapLazy") private val hostConfigMap by lazy { ConcurrentHashMap<String, AllianceColdConfig.CdnConfigItem>() }
    @get:JvmName("currentUsingHostMapLazy") private val currentUsingHostMap by lazy { ConcurrentHashMap<String, String>() }
    @get:JvmName("hostStateMapLazy") private val hostStateMap by lazy { ConcurrentHashMap<String, HostSwitchInfo>() }
    var netIdcEnabledCache: Boolean? = null
    var netIdcEnabledFlag: Boolean = false

    @Volatile
    var ready: Boolean = false
    var appContext: Context? = null

    fun getHostIndex(hostType: String): Int {
        val list = hostConfigMap[hostType]?.hosts
        val usingHost = currentUsingHostMap[hostType] ?: ""
        return if (list.isNullOrEmpty() || usingHost.isEmpty()) {
            0
        } else {
            val index = list.indexOf(usingHost)
            // indexOf gives -1 for an unknown host, which maps to 0; with hosts [a, b, c] and c in
            // use the index is 2.
            if (index > 0) index else 0
        }
    }

    fun getMainHost(hostType: String): String = hostConfigMap[hostType]?.hosts?.takeIf { it.isNotEmpty() }?.get(0) ?: ""

    fun getCurrentUsingHostMap(): ConcurrentHashMap<String, String> = currentUsingHostMap

    fun isReady(): Boolean = ready && appContext != null && hostConfigMap.isNotEmpty() && currentUsingHostMap.isNotEmpty()

    fun getCurrentHost(hostType: String, originalUrl: String): String? {
        try {
            val currentHost = currentUsingHostMap[hostType]
            AdLogger2.debug("NetIdcManager", "currentUsingHost Type = $hostType,originalUrl = $originalUrl, currentHost = $currentHost")
            // With no host recorded for the type, the host parsed from the original URL is used; a
            // parse failure is logged and gives null.
            if (currentHost.isNullOrEmpty()) {
                val uri = Uri.parse(originalUrl)
                return uri.host
            } else {
                return currentHost
            }
        } catch (e: Exception) {
            AdLogger2.error("NetIdcManager", "currentUsingHost error", e)
        }
        return null
    }

    fun getHostIndexMap(): ConcurrentHashMap<String, Int> = hostIndexMap

    fun getHostConfigMap(): ConcurrentHashMap<String, AllianceColdConfig.CdnConfigItem> = hostConfigMap

    fun getHostStateMap(): ConcurrentHashMap<String, HostSwitchInfo> = hostStateMap

    fun tryBackToMainHost(hostType: String): Boolean {
        val mainHost = getMainHost(hostType)
        val usingHost = currentUsingHostMap[hostType] ?: ""
        val isCurrentMain = TextUtils.equals(usingHost, mainHost)
        var pingSuccess = false
        if (mainHost.isNotEmpty() && !isCurrentMain) {
            pingSuccess = try {
                // This blocks for a name lookup plus a reachability check of up to 3000 ms.
                InetAddress.getByName(mainHost).isReachable(3000)
            } catch (e: Exception) {
                AdLogger2.error("NetIdcManager", "pingHost error", e)
                false
            }
            if (pingSuccess) {
                updateHost(hostType, mainHost)
                DomainFailoverReporter.INSTANCE.reportHostSwitch(usingHost, mainHost, true, null)
            }
        }
        AdLogger2.debug("NetIdcManager", "tryBack2MainHost hostType = $hostType usingHost = $usingHost mainHost = $mainHost pingSuccess = $pingSuccess")
        // True when already on the main host, which includes the case where both the main and
        // in-use host are empty.
        return pingSuccess || isCurrentMain
    }

    fun updateHost(hostType: String, host: String) {
        // The in-use host must be stored first because getHostIndex reads it to compute the new
        // index.
        currentUsingHostMap[hostType] = host
        hostIndexMap[hostType] = getHostIndex(hostType)
        AdLogger2.debug("NetIdcManager", "updateHost hostType = $hostType,index = ${hostIndexMap[hostType]}, host = $host")
        val hostMap = currentUsingHostMap
        AdLogger2.debug("NetIdcStore", "saveCurrentUsingHost = $hostMap")
        // The whole in-use map is handed to SaveHostTask to persist, not just this entry.
        runOnExecutor(SaveHostTask(hostMap))
    }


    fun isEnableNetIdc(): Boolean {
        val cached = netIdcEnabledCache
        // Only the first call reaches the switch config; a null service gives true, as does an
        // exception, and either way the value is cached.
        if (cached != null) return cached
        return try {
            val switchConfig = ServiceManager.get(SwitchConfig::class.java)
            val result = switchConfig?.getBooleanValue(SwitchKey.SWITCH_ENABLE_FEATURE_NET_IDC, true) ?: true
            netIdcEnabledCache = result
            result
        } catch (e: Exception) {
            // 默认开关开启
            AdLogger2.error("NetIdcManager", "enableNetIdc error", e)
            netIdcEnabledCache = true
            true
        }
    }

}
