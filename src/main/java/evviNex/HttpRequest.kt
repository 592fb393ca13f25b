/*
 * Sends an OkHttp request asynchronously, retries it on failure, optionally decrypts the body and
 * routes the parsed JSON to one of two callbacks set on the Builder. A network error, a failed
 * body read and a non-2xx status all go through onFailure, which re-sends the same request while
 * retries remain. A successful body is read as UTF-8 and passed to handleResponse, which decrypts
 * it when asked and parses it. Objects whose "code" equals the success code go to the
 * ResultCallback, and everything else goes to the JsonCallback.
 */
package evviNex

import android.content.Context
import android.text.TextUtils
import androidx.core.app.util.AESUtils
import device.util.DebugLogger as LogUtils
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import kotlin.text.Charsets as Encodings

class HttpRequest(
    private val context: Context,
    private val requestBuilder: Builder
) {
    private val tag = "HttpRequest"
    private val client = OkHttpClient.Builder().build()
    /**
     * Remaining retries, shared by every re-send from this instance; a request is tried at most
     * retryCount + 1 times, for example 3 for a count of 2.
     */
    private var retryCount = 0

    init {
        retryCount = requestBuilder.getRetryCount()
    }

    fun execute(request: Request?) {
        client.newCall(request!!).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Zero or a negative count means no retries are left, so the error message goes to
                // the JsonCallback.
                if (retryCount <= 0) {
                    e.printStackTrace()
                    val obj = JSONObject()
                    obj.put("msg", e.message)
                    deliverResult(obj)
                } else {
                    LogUtils.instance.logVerbose(tag, "Network error, remaining number of retries: $retryCount")
                    retryCount--
                    execute(request)
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    // use closes the response whether the body is read or the status is rejected.
                    response.use {
                        if (!response.isSuccessful) {
                            null
                        } else {
                            val `is` = DataInputStream(response.body!!.byteStream())
                            val bs = ByteArray(1024 * 4)
                            var length: Int //read
                            val sb = ByteArrayOutputStream()
                            while (`is`.read(bs).also { length = it } != -1) {
                                sb.write(bs, 0, length)
                            }
                            String(sb.toByteArray(), Encodings.UTF_8)
                        }
                    }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                // A non-2xx status takes the same retry path as a network error.
                if (text == null) {
                    onFailure(call, IOException("Unexpected code $response"))
                    return
                }
                handleResponse(text)
            }
        })
    }

    private fun handleResponse(s: String?) {
        // Starts empty so that, if decryption throws, the empty-data branch below handles the raw
        // text.
        var data: String? = ""
        try {
            data = if (requestBuilder.isEncrypted()) {
                AESUtils.decrypt(s)
            } else {
                s
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With no usable plain text, the raw body is parsed as JSON; an object carrying "success"
        // is delivered as is, and anything else becomes a code -1 error object.
        if (TextUtils.isEmpty(data)) {
            var o: JSONObject? = null
            try {
                o = JSONObject(s!!)
            } catch (e: JSONException) {
            }
            if (o != null && o.has("success")) {
                deliverResult(o)
            } else {
                val obj = JSONObject()
                obj.put("code", -1)
                obj.put("msg", "数据解密异常")
                deliverResult(obj)
            }
            return
        }
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(data)
        } catch (ignored: JSONException) {
        }
        // Only an object whose "code" equals the success code, 0 unless set, reaches the
        // ResultCallback. A missing code, another code or unparseable text goes to the
        // JsonCallback, with null in the last case.
        if (jsonObject != null && jsonObject.has("code") && jsonObject.optInt(
                "code"
            ) == requestBuilder.getSuccessCode()
        ) {
            deliverResultToCallback(jsonObject)
        } else {
            deliverResult(jsonObject)
        }
    }

    private fun deliverResult(jsonObject: JSONObject?) {
        try {
            LogUtils.instance.logVerbose(tag, "Response:" + (jsonObject?.toString() ?: "Network Error"))
            LogUtils.instance.logVerbose(tag, "============================")
            if (requestBuilder.getJsonCallback() != null) {
                // A null object is replaced with a new one whose msg is "Network Error"; with no
                // JsonCallback set, the result is only logged.
                requestBuilder.getJsonCallback()!!.onResult(jsonObject ?: JSONObject().put("msg", "Network Error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun deliverResultToCallback(jsonObject: JSONObject?) {
        LogUtils.instance.logVerbose(tag, "Response:" + (jsonObject?.toString() ?: ""))
        LogUtils.instance.logVerbose(tag, "============================")
        if (requestBuilder.getResultCallback() != null) {
            // With no ResultCallback set, a success result is only logged.
            requestBuilder.getResultCallback()!!.onResult(jsonObject)
        }
    }

    companion object

    /**
     * Holds the settings an HttpRequest reads at construction and while handling responses. The
     * retry count is copied once at construction, so later changes do not reach an existing
     * HttpRequest.
     */
    class Builder {
        private var params: JSONObject? = null
        private var url: String? = null
        private var resultCallback: ResultCallback? = null
        private var jsonCallback: JsonCallback? = null
        private var encrypt = false
        private var retryCount = 0
        private var successCode = 0
        fun getSuccessCode(): Int {
            return successCode
        }

        // Retries are capped at 10
        fun setRetryCount(retryCount: Int): Builder {
            this.retryCount = retryCount.coerceAtMost(10)
            return this
        }

        fun getJsonCallback(): JsonCallback? {
            return jsonCallback
        }

        fun isEncrypted(): Boolean {
            return encrypt
        }

        fun getResultCallback(): ResultCallback? {
            return resultCallback
        }

        fun setResultCallback(resultCallback: ResultCallback?): Builder {
            this.resultCallback = resultCallback
            return this
        }

        fun setJsonCallback(jsonCallback: JsonCallback?): Builder {
            this.jsonCallback = jsonCallback
            return this
        }

        fun getParams(): JSONObject? {
            return params
        }

        fun setParams(params: JSONObject?): Builder {
            this.params = params
            return this
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be followed by further
         * chained calls.
         */
        fun setEncrypt(encrypt: Boolean) {
            this.encrypt = encrypt
        }

        fun getUrl(): String? {
            return url
        }

        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun getRetryCount(): Int {
            return retryCount
        }

    }

    interface JsonCallback {
        fun onResult(json: JSONObject?)
    }

    interface ResultCallback {
        fun onResult(`object`: JSONObject?)
    }
}
