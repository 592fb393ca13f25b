/*
 * Lazily creates one shared NetworkService, using double-checked locking on a volatile field. It
 * tries OkHttpNetWorkService first and falls back to FallbackNetworkService if construction
 * throws. After the first call the result is never null.
 */
package com.kwai.network.core

import com.kwai.network.library.adnet.service.net.OkHttpNetWorkService

object NetWorkServiceHolder {
    @Volatile
    private var service: NetworkService? = null

    fun getService(): NetworkService? {
        if (service == null) {
            synchronized(NetWorkServiceHolder::class.java){
                if (service == null) {
                    // Catching Throwable rather than Exception means linkage errors raised while
                    // building the service also lead to the fallback.
                    val networkService: NetworkService = try {
                        OkHttpNetWorkService()
                    } catch (throwable: Throwable) {
                        AdLogger2.error("AdNetLogger", throwable.message, throwable)
                        FallbackNetworkService()
                    }
                    service = networkService
                    AdLogger2.debug("NetWorkServiceEntrance", "get: " + service?.javaClass?.simpleName)
                }
            }
        }

        return service
    }
}
