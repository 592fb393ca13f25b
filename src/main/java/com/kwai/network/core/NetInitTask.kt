/*
 * Loads saved host state into NetIdcManager once per process and then registers a new
 * NetworkServiceImpl on every call. NetIdcManager.ready marks a finished load and
 * netIdcEnabledFlag marks one in progress, so the load runs only while both are false. Saved
 * current hosts are merged before the config, so for each configured key a stored host wins over
 * the main host. The host index is then set and a return to the main host is attempted.
 */
package com.kwai.network.core

import android.content.Context
import com.kuaishou.commercial.utility.ioc.ServiceManager
import com.kwai.network.sdk.api.SdkMode

@SupportedModes(SdkMode.MAX, SdkMode.SAFE)
open class NetInitTask : BaseInitTask() {
    override fun getVersion(): Int {
        return 1002004
    }

    override fun getName(): String {
        return "NetInitTask"
    }

    override fun getErrorMessage(t: Throwable?): String {
        return "网络库始化失败。t = " + (if (t?.toString() != null) t.toString() else "")
    }

    override fun onInit(context: Context) {
        val netIdcManager = NetIdcManager
        AdLogger2.i(
            "NetIdcManager",
            "initNetIdcConfig initializeCompleted = " + NetIdcManager.ready + " isInitializing = " + NetIdcManager.netIdcEnabledFlag
        )
        // Skips the load if an earlier call has finished it or is still inside it.
        if (NetIdcManager.ready.not() && NetIdcManager.netIdcEnabledFlag.not()) {
            NetIdcManager.netIdcEnabledFlag = true
            NetIdcManager.appContext = context.applicationContext
            try {
                val mapUsingHost = netIdcManager.getCurrentUsingHostMap()
                mapUsingHost.putAll(NetIdcStore.readCurrentUsingHost())
                netIdcManager.getHostConfigMap().putAll(NetIdcStore.readIdcConfig())
                //取出缓存中的ip，然后设置到内存中
                netIdcManager.getHostConfigMap().keys.forEach {
                    if (netIdcManager.getCurrentUsingHostMap().containsKey(it).not()) {
                        // An empty main host is skipped, which leaves that key with no current
                        // host.
                        netIdcManager.getMainHost(it).takeIf { it.isNotEmpty() }?.let { ip ->
                            netIdcManager.getCurrentUsingHostMap()[it] = ip
                            AdLogger2.i(
                                "NetIdcManager",
                                "initNetIdcConfig " + it + " = " + netIdcManager.getCurrentUsingHostMap()
                            )
                        }
                    }
                    //地址游标初始化
                    netIdcManager.getHostIndexMap()[it] = netIdcManager.getHostIndex(it)
                    //尝试恢复主地址
                    netIdcManager.tryBackToMainHost(it)
                }

                SignDecryptRequestTool.safeInit(context)

                // The flags change only after every step, including
                // SignDecryptRequestTool.safeInit, has passed without throwing.
                NetIdcManager.netIdcEnabledFlag = false
                NetIdcManager.ready = true
                AdLogger2.i(
                    "NetIdcManager",
                    "initNetIdcConfig success + ConfigSize = " + netIdcManager.getHostConfigMap().size
                )
            } catch (e: Exception) {
                AdLogger2.e("NetIdcManager", "initNetIdcConfig error", e)
                // On failure ready stays false and the in-progress flag is cleared, so a later
                // onInit tries the whole load again.
                NetIdcManager.netIdcEnabledFlag = false
            }
        }

        //注册一个全新的。
        ServiceManager.register(NetworkService::class.java, NetworkServiceImpl())
    }
}
