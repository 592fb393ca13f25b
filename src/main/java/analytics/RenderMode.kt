package analytics

import app.core.AppConfig
import component.config.callback.ConfigCallback
import evviNex.BizConfigService
import evviNex.HttpRequest
import org.json.JSONObject

/** Loads a business config from the backend (BizConfigService) for AppConfig.loadAd. */
class RenderMode private constructor() {
    fun loadAd(bizCode: String, mediaSource: String?, ecpm: Int, listener: ConfigCallback) {
        BizConfigService(AppConfig.getContext()).getConfig(bizCode, mediaSource, ecpm,
            object : HttpRequest.ResultCallback {
                override fun onResult(`object`: JSONObject?) {
                    listener.onSuccess(`object`?.optJSONObject("data")?.toString())
                }
            },
            object : HttpRequest.JsonCallback {
                override fun onResult(json: JSONObject?) {
                    listener.onError(json?.optString("msg"))
                }
            })
    }

    companion object {
        private val shared by lazy { RenderMode() }

        fun getInstance(): RenderMode = shared
    }
}
