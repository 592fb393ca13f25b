package com.fd.fd123

import com.torrerix.common.config.GlobalConfig
import standin.AnalyticsServer

/** The stand-in of the app's backend for the tests that start the app, unless a test sets its own first. */
object AppHost {
    val server: AnalyticsServer by lazy { AnalyticsServer(GlobalConfig.productId) }

    @JvmStatic
    fun beforeAppStart() {
        if (GlobalConfig.sdkDomain.isNotEmpty()) return
        GlobalConfig.sdkDomain = server.url()
        GlobalConfig.releaseDomain = server.url()
        GlobalConfig.testDomain = server.url()
        GlobalConfig.cdnDomain = server.url()
    }
}
