/*
 * Forwards host lookups to the service held by NetWorkServiceHolder, returning an empty string
 * with a warning when none is set. Each ad request runs on ThreadManager's executor with its
 * callback wrapped in NetworkCallback.
 */
package com.kwai.network.core

import com.kwai.network.core.NetworkService.NetworkRequest
import com.kwai.network.core.NetworkService.ResponseCallback

class NetworkServiceImpl : NetworkService {
    override fun getCurrentHost(): String {
        val service = NetWorkServiceHolder.getService()
        if (service != null) {
            return service.getCurrentHost()
        }
        AdLogger2.warn("NetworkService", "network service is null")
        return ""
    }

    override fun <T> requestAd(
        request: NetworkRequest?,
        responseCallback: ResponseCallback<T>?
    ) {
        val callback = NetworkCallback(responseCallback)
        ThreadManager.executor.submit(NetworkRequestTask(request, callback))
    }
}
