package com.kwai.network.core

import com.kwai.network.core.NetworkService.NetworkRequest
import com.kwai.network.core.NetworkService.ResponseCallback.ResponseData

/* Runnables that deliver one NetworkCallback result to the wrapped callback on the TaskExecutor. */

@Suppress("UNCHECKED_CAST")
private fun <T> NetworkCallback<T>.deliver(request: NetworkRequest?, data: Any?, response: ResponseData) {
    callback?.onResponse(request, data as T?, response)
}

private fun <T> NetworkCallback<T>.fail(request: NetworkRequest?, e: Exception?, response: ResponseData) {
    callback?.onFailure(request, e, response)
}

internal class HeadResponseTask<T>(
    private val cb: NetworkCallback<T>, private val request: NetworkRequest?, private val response: ResponseData
) : Runnable {
    override fun run() = cb.deliver(request, null, response)
}

internal class EmptyResponseTask<T>(
    private val cb: NetworkCallback<T>, private val request: NetworkRequest?, private val response: ResponseData
) : Runnable {
    override fun run() = cb.fail(request, IllegalStateException("empty response"), response)
}

internal class NullResponseTask<T>(
    private val cb: NetworkCallback<T>, private val request: NetworkRequest?, private val response: ResponseData
) : Runnable {
    override fun run() = cb.fail(request, IllegalStateException("null response"), response)
}

internal open class JsonParseErrorTask<T>(
    private val cb: NetworkCallback<T>, private val e: Exception, private val request: NetworkRequest?,
    private val response: ResponseData
) : Runnable {
    override fun run() {
        cb.reportNetworkError("parse", request, e)
        cb.fail(request, e, response)
    }
}

internal class TypeParseErrorTask<T>(cb: NetworkCallback<T>, e: Exception, request: NetworkRequest?, response: ResponseData) :
    JsonParseErrorTask<T>(cb, e, request, response)

internal class DecodeErrorTask<T>(cb: NetworkCallback<T>, e: Exception, request: NetworkRequest?, response: ResponseData) :
    JsonParseErrorTask<T>(cb, e, request, response)

internal class ResponseTask<T>(
    private val cb: NetworkCallback<T>, private val request: NetworkRequest?, private val data: Any?,
    private val response: ResponseData
) : Runnable {
    override fun run() = cb.deliver(request, data, response)
}

internal class ResponseSuccessTask<T>(
    private val cb: NetworkCallback<T>, private val request: NetworkRequest?, private val json: JsonResponse<Any?>,
    private val response: ResponseData
) : Runnable {
    override fun run() = cb.deliver(request, json.data, response)
}

internal class ResponseFailureTask<T>(
    private val cb: NetworkCallback<T>, private val request: NetworkRequest?, private val json: JsonResponse<Any?>,
    private val response: ResponseData
) : Runnable {
    override fun run() = cb.fail(request, IllegalStateException(json.message), ResponseData(json.status, json.message))
}

/** Runs one request on the SDK's network thread through the transport service. */
internal class NetworkRequestTask<T>(
    private val request: NetworkRequest?, private val callback: NetworkService.ResponseCallback<T>
) : Runnable {
    override fun run() {
        NetWorkServiceHolder.getService()?.requestAd(request, callback)
    }
}

/** The SDK's worker threads. */
object ThreadManager {
    @JvmField
    val executor: java.util.concurrent.ExecutorService = java.util.concurrent.Executors.newFixedThreadPool(2)

    @JvmStatic
    fun isMainThread(): Boolean = isMainLooper()
}

/** Used when the OkHttp transport can't be made: every request fails. */
internal class FallbackNetworkService : NetworkService {
    override fun getCurrentHost(): String = RequestServiceHelper.currentHost

    override fun <T> requestAd(request: NetworkRequest?, responseCallback: NetworkService.ResponseCallback<T>?) {
        responseCallback?.onFailure(request, IllegalStateException("no network transport"), ResponseData(-1, "no network transport"))
    }
}
