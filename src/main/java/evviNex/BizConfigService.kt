/*
 * Requests business configuration from the common service. getConfig packs bizCode, an optional
 * mediaSource and ecpm into JSON, then posts it to the config path with a retry count of three and
 * false as post's second argument.
 */
package evviNex

import android.content.Context
import org.json.JSONObject
import evviNex.HttpRequest.Builder
import evviNex.HttpRequest.JsonCallback
import evviNex.HttpRequest.ResultCallback

class BizConfigService(context: Context) : BaseRequest(context) {
    private val configPath = "/api/cfg/getBizConfig"
    override fun getServicePath(): String {
        return "/overseas_common_service"
    }

    fun getConfig(
        bizCode: String,
        mediaSource: String?,
        ecpm: Int,
        success: ResultCallback?,
        error: JsonCallback?
    ) {
        val dataObject = JSONObject()
        try {
            dataObject.put("bizCode", bizCode)
            // A null or empty mediaSource leaves the key out entirely rather than sending it
            // blank.
            if (mediaSource != null && mediaSource.length != 0) {
                dataObject.put("mediaSource", mediaSource)
            }
            dataObject.put("ecpm", ecpm)
            val builder = Builder()
            builder.setUrl(buildUrl(configPath)).setParams(dataObject)
            builder.setResultCallback(success).setJsonCallback(error)
            builder.setRetryCount(3)
            post(builder, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
