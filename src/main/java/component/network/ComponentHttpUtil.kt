/*
 * Sends signed JSON POST requests with OkHttp and parses replies with Gson. postRequest resolves
 * the URL, fills common parameters and a signature into the caller's JSONObject, and posts it on
 * the IO dispatcher. It then suspends until the enqueued call reports back. Every failure path
 * yields null instead of throwing.
 */
package component.network

import app.component.helper.ComponentOptions
import app.component.helper.ComponentHelper as ComponentSettings
import okhttp3.logging.HttpLoggingInterceptor
import kotlinx.coroutines.Dispatchers
import strings.KeyNames
import com.google.gson.Gson
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

object ComponentHttpUtil {

    /**
     * Built lazily on the first request, so the logging setting is read once and stays fixed for
     * the process.
     */
    private val client by lazy { buildClient() }

    private fun buildClient(): okhttp3.OkHttpClient {
        val optionTwoEnable = ComponentSettings.isOptionTwoEnabled()
        val tag = KeyNames.decode("", "")
        val appLog = HttpLoggingInterceptor { android.util.Log.i(tag, it) }
            .setLevel(if (optionTwoEnable) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE)

        return okhttp3.OkHttpClient.Builder()
            .addInterceptor(appLog)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * Adds three entries to params, so the caller's object is changed in place. The signed string
     * has the form prefix&phoneId=P&timestamp=T&key=K. The same T is also sent as its own field so
     * the receiver can rebuild it.
     */
    private fun fillParules(options: ComponentOptions, params: JSONObject) {
        params.put(KeyNames.decode("", ""), JSONObject(options.commonParamsProvider().invoke()))
        val time = System.currentTimeMillis().toString()
        val sb = StringBuilder()
            .append(options.signPrefixProvider().invoke())
            .append("&phoneId=")
            .append(options.phoneIdProvider().invoke())
            .append("&")
            .append("timestamp")
            .append("=")
            .append(time)
            .append("&")
            .append("key")
            .append("=")
            .append(options.signKeyProvider().invoke())
        params.put(KeyNames.decode("", ""), time)
        params.put(KeyNames.decode("", ""), digestHex(sb.toString()))
    }

    /**
     * Hashes the UTF-8 bytes of source and joins each byte's formatted text, with no separator,
     * into one string.
     */
    private fun digestHex(source: String): String {
        val md = MessageDigest.getInstance(KeyNames.decode("", ""))
        val bytes = md.digest(source.toByteArray())
        return bytes.joinToString(separator = "") { formatByte(it) }
    }

    private fun formatByte(byte: Byte): String {
        return KeyNames.decode("", "").format(byte)
    }

    suspend fun <T> postRequest(
        options: ComponentOptions,
        url: String,
        params: JSONObject,
        clazz: Class<T>
    ): T? = withContext(Dispatchers.IO) {
        // A url with the decoded prefix is used as given. Otherwise a trailing slash is stripped
        // from the base: base "B/" with "/p" gives "B/p".
        val fullUrl = if (url.startsWith(KeyNames.decode("", ""))) url else options.baseUrlProvider().invoke().trimEnd('/') + url


        // 统一包含公共参数/签名
        fillParules(options, params)

        val mediaType = KeyNames.decode("", "").toMediaTypeOrNull()
        val body = params.toString().toRequestBody(mediaType)

        val request = okhttp3.Request.Builder()
            .url(fullUrl)
            .post(body)
            .build()

        // Suspend until the OkHttp call completes
        suspendCancellableCoroutine { cont ->
            val call = client.newCall(request)

            call.enqueue(object : okhttp3.Callback {
                // Network errors resume with null, so callers can't tell a failure from an empty
                // result.
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    cont.resume(null)
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    val responseString = runCatching { response.body?.string() }.getOrNull()

                    // HTTP error codes, an unreadable body and a blank body all resume with null
                    // before Gson is tried.
                    if (!response.isSuccessful || responseString == null || responseString.isBlank()) {
                        cont.resume(null)
                        return
                    }

                    // Malformed JSON or a type mismatch becomes null instead of an exception.
                    val obj: T? = runCatching { Gson().fromJson(responseString, clazz) }.getOrNull()
                    cont.resume(obj)
                }
            })
        }
    }

}
