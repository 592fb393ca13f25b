package app.http

import com.fd.fdframework.data.DataCallback
import com.google.gson.Gson
import decoding.StringDecoder
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

object HttpUtil {
    fun postRequest(url: String, params: JSONObject, callback: (Any?) -> Unit, clazz: Class<*>) {
        scope.launch(Dispatchers.IO) {
            val finalUrl = if (url.contains(StringDecoder.decode("", ""))) {
                url
            } else {
                deviceInfoOf(HttpUtil) + url
            }
            appendBaseParams(params)
            //创建请求体
            val body = params.toString().toRequestBody(
                StringDecoder.decode("", "").toMediaTypeOrNull()
            )
            // 创建请求
            val request = Request.Builder()
                .url(finalUrl)
                .post(body)
                .build()
            clientOf(HttpUtil).newCall(request)
                .enqueue(JsonResponseCallback(callback, clazz))
        }
    }

    private fun networkFailureNotifier(exception: IOException, callback: DataCallback) {
        callbackError(
            null,
            -1,
            exception.message ?: "",
            callback
        )
    }
    private fun successNotifier(finalUrl: String, response: Response, callback: DataCallback) {
        callbackError(
            finalUrl,
            response.code,
            response.message,
            callback
        )
    }

    private fun errorCodeNotifier(response: Response, callback: DataCallback) {
        callbackError(
            null,
            response.code,
            response.message,
            callback
        )

    }


    class JsonResponseCallback(private val callback: (Any?) -> Unit,private val clazz: Class<*>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            scope.launch(Dispatchers.Main) {
                callback(null)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val body = response.body?.string()
                if (body.isNullOrEmpty()){
                    scope.launch(Dispatchers.Main) {
                        callback(null)
                    }
                    return
                }
                val jsonObj = Gson().fromJson(body, clazz)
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
}
