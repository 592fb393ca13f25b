package com.kwai.network.core

import android.content.Context
import com.kuaishou.commercial.utility.ioc.ServiceManager

/** The SDK's own services, registered at start. */
object SdkServices {
    @JvmStatic
    fun register() {
        ServiceManager.register(AdInfoListener::class.java, DataMonitorReporter())
        ServiceManager.register(NeoConfigService::class.java, StoredNeoConfigService())
        ServiceManager.register(LogService::class.java, LogService { tag, msg -> AdLogger2.i(tag, msg) })
        ServiceManager.register(VideoPreloadService::class.java, object : VideoPreloadService {
            override fun preload(context: Context?, url: String?, size: Int) {
                if (context != null) VideoPreloadCache.preloadUrl(context, url)
            }
        })
    }
}
