/*
 * Sends the SDK's HTTP requests through one shared OkHttp client and delivers results to callers
 * as JSON objects or Gson-parsed objects. Most entry points first run addSignature, which adds the
 * buildCommonParams map, a timestamp and a signature to the outgoing JSON. They then resolve
 * relative URLs against the lazily chosen deviceInfo base, send the request on the IO coroutine
 * scope or through OkHttp's enqueue, and report back. The reply carries the body or URL text, the
 * status code and the message, or a parsed object or null.
 */
package app.http

import ad.limit.AdConfig2
import ads.sdk.AdSdkManager
import android.util.Log
import com.fd.fdframework.data.DataCallback
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import StringLookup.StringDecoder
import util.AdSourceType
import util.HardwareInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

object HttpUtil {

    /**
     * Decoded once when the object initialises and appended last to every signature input, so each
     * signed request shares this value.
     */
    private var signSalt = StringDecoder.decode("", "")
    /**
     * Shared by every asynchronous path below; JsonResponseCallback and postJson switch from it to
     * Dispatchers.Main before invoking callbacks.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // Adds the common parameters, a timestamp and a signature over them to the request.
    private fun addSignature(allParams: JSONObject) {
        // Mutates the caller's JSONObject in place, so a JSON object passed twice gets its
        // common-parameter, timestamp and signature entries overwritten, not duplicated.
        val fieldName = StringDecoder.decode("", "")
        val fieldList = buildCommonParams()
        allParams.put(fieldName, JSONObject(fieldList))

        // The same millisecond value feeds both the signature input and the timestamp field. For
        // example, with validTime 1234, both carry "1234", which lets the two be checked against
        // each other.
        val validTime = System.currentTimeMillis()
        val signPrefix = StringDecoder.decode("", "")
        val signatureInput =
            signPrefix + AdSdkManager.getDataKey() + StringDecoder.decode("", "") +
                DeviceIdProvider.loadStoredId(AdSdkManager.getApplication()) + StringDecoder.decode("", "") +
                validTime + StringDecoder.decode("", "") + signSalt

        allParams.put(StringDecoder.decode("", ""), validTime.toString())
        allParams.put(
            StringDecoder.decode("", ""), AdSourceType.sign(signatureInput)
        )
    }

    private val clientLazy = lazy {
        // The logging level is read once, when the client is first built. Toggling attribution
        // later does not change logging for this process.
        val interceptorBuilder = HttpLoggingInterceptor { Log.i(StringDecoder.decode("", ""), it) }
            .setLevel(
                if (AdSdkManager.isAttributionEnabled()) HttpLoggingInterceptor.Level.BASIC
                else HttpLoggingInterceptor.Level.NONE
            )
        // Every request path shares this single client, with 30-second connect, read and write
        // timeouts and automatic retry on connection failure.
        OkHttpClient.Builder()
            .addInterceptor(interceptorBuilder)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    private val client: OkHttpClient
        get() = clientLazy.value

    /**
     * Chosen on first access and then fixed. The ad unit id is used while ads are enabled,
     * otherwise the CDN domain. It is prefixed to relative URLs, and postJsonRaw uses it as the
     * whole URL.
     */
    private val deviceInfoLazy = lazy {
        if (AdSdkManager.isAdEnabled()) {
            AdSdkManager.getAdUnitId()
        } else {
            AdSdkManager.getCdnDomain()
        }
    }

    private val deviceInfo: String
        get() = deviceInfoLazy.value

    /**
     * Builds a new HashMap on every call, so values such as network type are sampled fresh for
     * each signature. Several keys always carry a fixed empty string or 0.
     */
    fun buildCommonParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        params[StringDecoder.decode("", "")] =
            StringDecoder.decode("", "")
        params[StringDecoder.decode("", "")] =
            DeviceIdProvider.loadStoredId(AdSdkManager.getApplication())
        params[StringDecoder.decode("", "")] =
            AdSdkManager.getChannelCode()
        params[StringDecoder.decode("", "")] = AdSdkManager.getProductId()
        params[StringDecoder.decode("", "")] =
            AdConfig2.resolveChannel()
        params[StringDecoder.decode("", "")] =
            DeviceIdProvider.resolveAlias(AdSdkManager.getApplication(), AdSdkManager.getSdkDomain())
        params[StringDecoder.decode("", "")] = HardwareInfo.getBrand()
        params[StringDecoder.decode("", "")] = AdConfig2.getAppVersion()
        params[StringDecoder.decode("", "")] =
            HardwareInfo.getNetworkType(AdSdkManager.getApplication())
        params[StringDecoder.decode("", "")] = HardwareInfo.getScreenInfo()
        params[StringDecoder.decode("", "")] = HardwareInfo.getOsVersion()
        params[StringDecoder.decode("", "")] = ""
        params[StringDecoder.decode("", "")] = 0
        params[StringDecoder.decode("", "")] =
            StringDecoder.decode("", "")
        params[StringDecoder.decode("", "")] =
            DeviceIdProvider.getDeviceId(AdSdkManager.getApplication())
        params[StringDecoder.decode("", "")] =
            DeviceIdProvider.getIdSuffixDigit(AdSdkManager.getApplication())
        params[StringDecoder.decode("", "")] = HardwareInfo.getCpuAbi()
        params[StringDecoder.decode("", "")] = AdSdkManager.getDataKey()
        params[StringDecoder.decode("", "")] = ""
        params[StringDecoder.decode("", "")] = ""
        params[StringDecoder.decode("", "")] = AdConfig2.isReported()
        params[StringDecoder.decode("", "")] =
            AdConfig2.getPendingTag()
        params[StringDecoder.decode("", "")] = HardwareInfo.getMacAddress()
        return params
    }

    fun post(json: JSONObject, callback: DataCallback) {
        postJson(json, callback)
    }

    // The bridge's GET: the url and query of the json, with the signed common parameters.
    fun buildCommonParams(json: JSONObject, callback: DataCallback) {
        // A URL that does not start with the decoded prefix is treated as relative and joined onto
        // deviceInfo. An empty or missing URL therefore becomes deviceInfo itself.
        var url = json.optString(StringDecoder.decode("", ""))
        val query = json.optJSONObject(StringDecoder.decode("", "")) ?: JSONObject()
        if (!url.startsWith(StringDecoder.decode("", ""))) {
            url = deviceInfo + url
        }
        scope.launch(Dispatchers.IO) {
            // Signing runs before the query parameters are copied, so the common-parameter object,
            // timestamp and signature also go out as query parameters, each converted with
            // toString.
            addSignature(query)
            try {
                val httpUrl = url.toHttpUrl().newBuilder()
                query.keys().forEach { httpUrl.addQueryParameter(it, query.opt(it).toString()) }
                // Any HTTP status, including errors, is reported through deliverError with the
                // body text. Only exceptions such as a malformed URL or an I/O failure produce
                // code -1.
                client.newCall(Request.Builder().url(httpUrl.build()).get().build()).execute().use { response ->
                    deliverError(response.body?.string(), response.code, response.message, callback)
                }
            } catch (e: Exception) {
                deliverError(null, -1, e.message ?: "", callback)
            }
        }
    }

    /**
     * Every result path funnels through here. It packs extra text, code and message into one
     * JSONObject and calls the callback on whatever thread invoked it.
     */
    fun deliverError(extra: String?, code: Int, message: String, callback: DataCallback) {
        val errorResponse = JSONObject()
        errorResponse.put(StringDecoder.decode("", ""), extra)
        errorResponse.put(StringDecoder.decode("", ""), code)
        errorResponse.put(StringDecoder.decode("", ""), message)
        callback.callback(errorResponse)
    }

    fun <T> requestTyped(
        url: String, params: JSONObject, clazz: Class<T>, callback: (T?) -> Unit
    ) {
        // Unlike postRequest, the callback runs on the IO thread. The body is parsed whatever the
        // status code, and any exception, network or parsing, becomes null.
        scope.launch(Dispatchers.IO) {
            addSignature(params)
            val request = Request.Builder()
                .url(deviceInfo + url)
                .post(params.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            val result = try {
                client.newCall(request).execute().use { response ->
                    response.body?.string()?.let { Gson().fromJson(it, clazz) }
                }
            } catch (e: Exception) {
                null
            }
            callback(result)
        }
    }

    /**
     * Sends the JSON unsigned to the bare deviceInfo URL.
     */
    fun postJsonRaw(json: JSONObject, callback: DataCallback) {
        scope.launch(Dispatchers.IO) {
            val request = Request.Builder()
                .url(deviceInfo)
                .post(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Failures are re-dispatched onto the IO scope, while successful responses are
                    // delivered directly on OkHttp's callback thread.
                    scope.launch {
                        deliverError(null, -1, e.message ?: "", callback)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        deliverError(it.body?.string(), it.code, it.message, callback)
                    }
                }
            })
        }
    }
    fun postRequest(url: String, params: JSONObject, callback: (Any?) -> Unit, clazz: Class<*>) {
        scope.launch(Dispatchers.IO) {
            // A URL containing the decoded marker is used as given. Any other URL is taken as a
            // path under deviceInfo.
            val finalUrl = if (url.contains(StringDecoder.decode("", ""))) {
                url
            } else {
                deviceInfo + url
            }
            addSignature(params)
            //创建请求体
            val body = params.toString().toRequestBody(
                StringDecoder.decode("", "").toMediaTypeOrNull()
            )
            // 创建请求
            val request = Request.Builder()
                .url(finalUrl)
                .post(body)
                .build()
            // Enqueued asynchronously. JsonResponseCallback then parses the reply into clazz and
            // calls the callback on the main thread.
            client.newCall(request)
                .enqueue(JsonResponseCallback(callback, clazz))
        }
    }

    private fun networkFailureNotifier(exception: IOException, callback: DataCallback) {
        deliverError(
            null,
            -1,
            exception.message ?: "",
            callback
        )
    }
    /**
     * The first argument is placed in the extra field. postJson passes the response body text
     * here.
     */
    private fun successNotifier(finalUrl: String, response: Response, callback: DataCallback) {
        deliverError(
            finalUrl,
            response.code,
            response.message,
            callback
        )
    }

    private fun errorCodeNotifier(response: Response, callback: DataCallback) {
        deliverError(
            null,
            response.code,
            response.message,
            callback
        )

    }


    /**
     * Maps a failure, a non-2xx status, an empty body or a JsonSyntaxException to null. Otherwise
     * it passes the Gson result for clazz. Every outcome reaches the callback on Dispatchers.Main.
     */
    class JsonResponseCallback(private val callback: (Any?) -> Unit,private val clazz: Class<*>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            scope.launch(Dispatchers.Main) {
                callback(null)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val body = response.body?.string()
                // Checking before parsing matters because Gson returns null for empty input rather
                // than throwing. This keeps that case explicit and avoids a parse attempt.
                if (body.isNullOrEmpty()){
                    scope.launch(Dispatchers.Main) {
                        callback(null)
                    }
                    return
                }
                val jsonObj = try { Gson().fromJson(body, clazz) } catch (e: JsonSyntaxException) { null }
                scope.launch(Dispatchers.Main) {
                    callback(jsonObj)
                }
            } else {
                scope.launch(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }
    /**
     * Unlike the other senders, this signs and enqueues on the caller's thread with no
     * scope.launch. Only the result callbacks hop to the main thread.
     */
    private fun postJson(json: JSONObject, callback: DataCallback) {
        var url = json.optString(StringDecoder.decode("", ""))
        val bodyJson = json.optJSONObject(StringDecoder.decode("", "")) ?: JSONObject()
        if (!url.startsWith(StringDecoder.decode("", ""))) {
            url = deviceInfo + url
        }
        // Runs before the body is serialised, so the common parameters, timestamp and signature
        // are part of the posted JSON.
        addSignature(bodyJson)
        val body = bodyJson.toString().toRequestBody(StringDecoder.decode("", "").toMediaTypeOrNull())
        val request = Request.Builder().url(url).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                scope.launch(Dispatchers.Main) { networkFailureNotifier(e, callback) }
            }
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    scope.launch(Dispatchers.Main) { deliverError(null, response.code, response.message, callback) }
                } else {
                    val result = response.body?.string()
                    // An empty 2xx body is reported the same way as a failed status, with null
                    // extra plus code and message. Only a non-empty body reaches the caller in the
                    // extra field.
                    if (result.isNullOrEmpty()) {
                        scope.launch(Dispatchers.Main) { errorCodeNotifier(response, callback) }
                    } else {
                        scope.launch(Dispatchers.Main) { successNotifier(result, response, callback) }
                    }
                }
            }
        })
    }
}
