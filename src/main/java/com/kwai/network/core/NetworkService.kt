package com.kwai.network.core

import com.kuaishou.commercial.utility.ioc.interfaces.Service

/**
 * Sends the SDK's requests to its API hosts and hands the raw answer to a callback.
 */
interface NetworkService : Service {
    fun getCurrentHost(): String

    fun getHost(): String = getCurrentHost()

    fun <T> requestAd(request: NetworkRequest?, responseCallback: ResponseCallback<T>?)

    fun <T> send(request: NetworkRequest?, responseCallback: ResponseCallback<T>?) = requestAd(request, responseCallback)

    fun <T> enqueue(request: NetworkRequest?, responseCallback: ResponseCallback<T>?) = requestAd(request, responseCallback)

    interface NetworkRequest {
        fun url(): String

        fun method(): String

        fun backupUrls(): List<String>

        fun hostOverrides(): Map<String, String>?

        fun content(): String?

        fun getDescription(): String?

        fun needsSign(): Boolean

        val isEncrypted: Boolean
    }

    interface ResponseCallback<T> {
        fun onResponse(request: NetworkRequest?, data: T?, httpResponse: ResponseData)

        fun onFailure(request: NetworkRequest?, e: Exception?, httpResponse: ResponseData)

        class ResponseData(@JvmField val code: Int, @JvmField val message: String?)
    }

    /** Takes the "data" of a {status, message, data} answer parsed into responseType. */
    abstract class JsonResponseHandler(@JvmField val responseType: Class<*>) : ResponseCallback<Any> {
        open fun onSuccess(request: NetworkRequest?, responseObj: Any?, responseData: ResponseCallback.ResponseData) {}

        override fun onResponse(request: NetworkRequest?, data: Any?, httpResponse: ResponseCallback.ResponseData) {
            onSuccess(request, data, httpResponse)
        }
    }
}

/** A model filled from (and written to) JSON. */
interface JsonSerializable {
    fun parseJson(json: org.json.JSONObject?)

    fun toJson(): org.json.JSONObject
}

/** The {status, message, data} envelope of an API answer. */
class JsonResponse<T> {
    @JvmField
    var status: Int = 0

    @JvmField
    var message: String? = null

    @JvmField
    var data: T? = null
}

/** Receives a parsed result. */
fun interface DataCallback2<T> {
    fun onResponse(result: T)

    fun onData(result: T) = onResponse(result)
}
