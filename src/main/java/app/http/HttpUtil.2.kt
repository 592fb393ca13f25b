package app.http

import O0088800fd.u30070fd_2
import com.fd.fdframework.data.DataCallback
import decoder.StringDecoder
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object HttpUtil {
    private fun postJson(json: JSONObject, callback: DataCallback) {
        var url = json.optString(StringDecoder.decode("", ""))
        val bodyJson = json.optJSONObject(StringDecoder.decode("", "")) ?: JSONObject()
        if (!url.startsWith(StringDecoder.decode("", ""))) {
            url = getDeviceInfo() + url
        }
        signParams(bodyJson)
        val body = bodyJson.toString().toRequestBody(StringDecoder.decode("", "").toMediaTypeOrNull())
        val request = Request.Builder().url(url).post(body).build()
        clientOf().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                scope.launch(u30070fd_2.`〇O8fd`()) { NetworkFailureNotifier(e, callback) }
            }
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    scope.launch(u30070fd_2.`〇O8fd`()) { deliverError(null, response.code, response.message, callback) }
                } else {
                    val result = response.body?.string()
                    if (result.isNullOrEmpty()) {
                        scope.launch(u30070fd_2.`〇O8fd`()) { ErrorCodeNotifier(response, callback) }
                    } else {
                        scope.launch(u30070fd_2.`〇O8fd`()) { SuccessNotifier(result, response, callback) }
                    }
                }
            }
        })
    }
}
