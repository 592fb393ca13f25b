/*
 * Turns a URL and a JSON payload into an OkHttp POST request. The payload is wrapped under "data"
 * and, when asked, encrypted with AESUtils into a quoted string, while the headers carry a signed,
 * encoded bundle of device and app parameters. buildHeaders rebuilds the common parameters and
 * timestamp on every call, so each request gets a fresh signature. Exceptions while building the
 * body or headers are printed, and the partial result is used instead.
 */
package evviNex

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.util.AESUtils
import androidx.core.app.util.EncodeUtils
import app.core.AppConfig
import com.google.gson.Gson
import device.util.DebugLogger as AppLogger
import device.util.DeviceInfo
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class RequestFactory {
    private val gson by lazy { Gson() }

    /**
     * With isEncode false, {"a":1} becomes {"data":{"a":1}}; with it true, that wrapped text is
     * encrypted and surrounded by double quotes.
     */
    fun encodeBody(dataObject: JSONObject, isEncode: Boolean): String {
        // On failure the unwrapped input is returned
        var result = dataObject
        val jsonObject = JSONObject()
        try {
            jsonObject.put("data", dataObject)
            if (isEncode) {
                // If encryption throws here, result still points at the unwrapped input, because
                // the reassignment below runs only on the plain path.
                val aesData = AESUtils.encrypt(jsonObject.toString())
                return StringBuffer().append("\"").append(aesData).append("\"").toString()
            }
            result = jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result.toString()
    }

    /**
     * 加密业务请求参数
     */
    private fun buildRequestBody(reqData: JSONObject, isBase64: Boolean): RequestBody {
        //加密请求参数
        val body = encodeBody(reqData, isBase64)
        val mediaType =
            "application/json; charset=utf-8".toMediaTypeOrNull()
        val requestBody = RequestBody.create(mediaType, body)
        // The body is logged after encoding, so with encryption on only the ciphertext appears in
        // the log.
        AppLogger.instance.logVerbose(TAG, "RequestData:$body")
        return requestBody
    }

    /**
     * 构建请求头
     */
    private fun buildHeaders(): Headers {
        val headersBuilder = Headers.Builder()
        try {
            val headerObject = buildCommonParams(AppConfig.getContext())
            // The timestamp is added before signing so that it is covered by the signature; the
            // signature is added afterwards and so is not part of its own input.
            headerObject.put("timestamp", System.currentTimeMillis())
            val signature = EncodeUtils.generateSign(headerObject)
            headerObject.put("signature", signature)

            // The whole object, signature included, goes through EncodeUtils.aEn4, and the result
            // becomes the Authorization value.
            val authorization = EncodeUtils.aEn4(headerObject.toString())
            AppLogger.instance.logVerbose(
                TAG,
                "请求头加密前: $headerObject"
            )
            AppLogger.instance.logVerbose(
                TAG,
                "请求头加密后: $authorization"
            )

            // addUnsafeNonAscii makes OkHttp accept header values outside ASCII instead of
            // throwing.
            headersBuilder.addUnsafeNonAscii("xmC", "1")
            // The !! throws NullPointerException if aEn4 returned null; only JSONException is
            // caught below, so that exception would leave buildHeaders.
            headersBuilder.addUnsafeNonAscii("Authorization", authorization!!)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return headersBuilder.build()
    }


    fun buildRequest(
        url: String,
        requestData: JSONObject,
        isBase64: Boolean
    ): Request {
        AppLogger.instance.logVerbose(TAG, "============================")
        AppLogger.instance.logVerbose(TAG, "RequestUrl:$url")

        // The arguments are evaluated in order, so buildHeaders, with its timestamp, runs before
        // the body is encoded.
        return Request.Builder()
            .url(url)
            .headers(buildHeaders())
            .post(buildRequestBody(requestData, isBase64))
            .build()
    }

    /**
     * Same as buildRequest with isBase64 fixed to false, so the body is only wrapped under "data"
     * and never encrypted.
     */
    fun buildPlainRequest(
        url: String,
        requestData: JSONObject
    ): Request {
        AppLogger.instance.logVerbose(TAG, "============================")
        AppLogger.instance.logVerbose(TAG, "RequestUrl:$url")

        return Request.Builder()
            .url(url)
            .headers(buildHeaders())
            .post(buildRequestBody(requestData, false))
            .build()
    }

    companion object {
        /**
         * 构建公共参数
         */
        fun buildCommonParams(context: Context): JSONObject {
            val json = JSONObject()
            try {
                val appInfo = AppConfig.getAppInfo()
                val deviceInfo = DeviceInfo.instance
                json.put("deviceId", deviceInfo.getDeviceId(context))
                json.put("platform", "android")
                json.put("prdId", appInfo.prdId)
                json.put("currentChannel", appInfo.channel)
                json.put("version", "3.0.2.5")
                json.put("versionCode", 3025)
                json.put("appVersion", deviceInfo.getVersionName(context))
                json.put("appVersionCode", deviceInfo.getVersionCode(context))
                json.put("phone", Build.BRAND) //品牌
                json.put("manufacturer", Build.MANUFACTURER) //制造商
                json.put("model", Build.MODEL) //型号
                json.put("sysVersion", Build.VERSION.RELEASE) //系统版本
                json.put("pkgName", context.packageName)
                // gaid is added only when the Google id is non-empty, and then it is passed
                // through EncodeUtils.androidSin rather than sent as read.
                if (!TextUtils.isEmpty(deviceInfo.getGoogleId())) {
                    json.put("gaid", EncodeUtils.androidSin(deviceInfo.getGoogleId()))
                }
                // userId is present only for a logged-in user, so the signed header content
                // differs before and after login.
                if (LoginManager.getInstance().isLoggedIn()) {
                    json.put("userId", LoginManager.getInstance().getUserId())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return json
        }
    }

    /**
     * Log tag used by every verbose line in this class; its value is "HttpRequest", not this
     * class's name.
     */
    private val TAG = "HttpRequest"
}
