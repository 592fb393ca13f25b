package com.fd.fd123

import com.torrerix.common.config.GlobalConfig
import standin.AnalyticsServer

/**
 * The stand-in of the app's backend for the tests that start the app, unless a test sets its own first.
 * The splash ad gets a unit id: the app's own is a hidden string, empty here, and MAX throws on an empty one.
 */
object AppHost {
    val server: AnalyticsServer by lazy { AnalyticsServer(GlobalConfig.productId) }

    @JvmStatic
    fun beforeAppStart() {
        if (GlobalConfig.splashAd.isEmpty()) GlobalConfig.splashAd = "splash-unit"
        if (GlobalConfig.sdkDomain.isNotEmpty()) return
        GlobalConfig.sdkDomain = server.url()
        GlobalConfig.releaseDomain = server.url()
        GlobalConfig.testDomain = server.url()
        GlobalConfig.cdnDomain = server.url()
    }
}
