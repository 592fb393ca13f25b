/*
 * Builds the account login request from the device's default time zone ID and an optional media
 * source. It hands the caller's success and error callbacks straight to the HTTP builder and sends
 * with three retries. LoginManager creates this request and supplies the callbacks.
 */
package evviNex

import android.content.Context
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.Builder as RequestBuilder
import evviNex.HttpRequest.ResultCallback
import org.json.JSONObject
import java.util.TimeZone

/**
 * 额外登录请求类 - 负责向服务器发送登录请求
 */
class ExtraLoginRequest(context: Context) : BaseRequest(context) {

    /**
     * 登录服务的基础路径
     */
    private val servicePath = "/overseas_account_service"
    
    /**
     * 登录接口路径
     */
    private val loginPath = "/v1/extra/login"
    
    /**
     * 获取服务前缀路径
     * 
     * @return 服务前缀路径
     */
    override fun servicePrefix(): String {
        return servicePath
    }
    
    /**
     * 发送登录请求到服务器
     * 
     * @param mediaSource 媒体来源信息
     * @param successCallback 成功回调函数
     * @param errorCallback 错误回调函数
     */
    fun sendLogin(mediaSource: String?, successCallback: ResultCallback, errorCallback: JsonCallback) {
        val requestParams = JSONObject()
        // 添加时区信息
        requestParams.put("timezone", TimeZone.getDefault().id)
        // 如果提供了媒体来源信息，添加到请求参数中
        if (mediaSource != null && !mediaSource.isEmpty()) {
            requestParams.put("mediaSource", mediaSource)
        }

        // 构建HTTP请求
        val requestBuilder = RequestBuilder()
        requestBuilder.setUrl(buildUrl(loginPath)).setParams(requestParams)
        requestBuilder.setResultCallback(successCallback).setJsonCallback(errorCallback)
        requestBuilder.setRetryCount(3)

        // 发送请求
        sendRequest(requestBuilder, true)
    }
}
