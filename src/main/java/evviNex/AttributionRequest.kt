/*
 * Sends the advertising ID and four device-state flags from DeviceInfo2 to the attribution service
 * in a single request with up to three retries. The outcome goes to whatever listener
 * LoginCoordinator holds at the moment the response arrives. On success the listener gets the
 * response's data object with an empty message. On the JSON error path it gets null data with the
 * response's msg. If no listener is registered, the result is dropped.
 */
package evviNex

import android.content.Context
import evviNex.DeviceInfo2
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.Builder as RequestBuilder
import evviNex.HttpRequest.ResultCallback
import org.json.JSONObject

/**
 * 归因请求类 - 负责向服务器发送设备信息
 */
class AttributionRequest(context: Context) : BaseRequest(context) {
    /**
     * 获取服务前缀路径
     * 
     * @return 服务前缀路径
     */
    override fun servicePrefix(): String {
        // This overrides the BaseRequest prefix that selects the attribution service for this
        // request's URLs.
        return "/overseas_attribution_assist_service"
    }
    
    /**
     * 发送设备信息到服务器
     * 
     * @param context 应用程序上下文，用于获取设备信息
     * @param cdid 设备标识（此方法中未使用）
     * @param googleId 作为gaid上报的标识
     */
    fun reportDeviceInfo(context: Context, cdid: String, googleId: String) {
        val requestParams = JSONObject()
        // 添加GAID到请求参数
        requestParams.put("gaid", googleId)
        // DeviceInfo2 is used as an object here, so its checks are called without creating an
        // instance.
        val deviceInfo = DeviceInfo2
        // 收集设备状态信息
        requestParams.put("isDevelopmentSettings", deviceInfo.isDevelopmentSettingsEnabled(context))
        requestParams.put("isSimCardReady", deviceInfo.isSimCardReady(context))
        requestParams.put("isUsbDebug", deviceInfo.isUsbDebugEnabled(context))
        requestParams.put("isVpn", deviceInfo.isVpn())

        // 构建HTTP请求
        val requestBuilder = RequestBuilder()
        // The endpoint path is relative; buildUrl from BaseRequest turns it into the full address.
        requestBuilder.setUrl(buildUrl("/api/nature")).setParams(requestParams)
        // 设置请求回调
        requestBuilder.setResultCallback(object : ResultCallback {
            override fun onResult(response: JSONObject?) {
                val listener = LoginCoordinator.getInstance().getListener()
                if (listener != null) {
                    // A null response passes null data. The empty string marks that there is no
                    // error message.
                    listener.onAttributionResult(response?.optJSONObject("data"), "")
                }
            }
        }).setJsonCallback(object : JsonCallback {
            override fun onResult(response: JSONObject?) {
                val listener = LoginCoordinator.getInstance().getListener()
                if (listener != null) {
                    // Null data signals failure, and a null response also yields a null message.
                    listener.onAttributionResult(null, response?.optString("msg"))
                }
            }
        })
        // The retry count and the true flag passed to sendRequest match those in the login
        // request.
        requestBuilder.setRetryCount(3)

        // 发送请求
        sendRequest(requestBuilder, true)
    }
    
    companion object {
    }
}
