package com.kwai.network.core

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.kuaishou.commercial.utility.ioc.ServiceManager

/** Reads the Google advertising id once, off the main thread. */
object GaidHelper {
    @Volatile
    @JvmStatic
    var gaid: String = ""
        private set

    @JvmStatic
    fun fetchGaid() {
        val context = ServiceManager.getContext() ?: return
        ThreadManager.executor.execute {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                gaid = if (info.isLimitAdTrackingEnabled) "" else info.id ?: ""
            } catch (t: Throwable) {
                AdLogger2.w("GaidInitTask", "gaid unavailable: ${t.message}")
            }
        }
    }
}
