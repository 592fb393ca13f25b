/*
 * Exposes methods to one placement's WebView page. executeM takes a JSON string with a cb callback
 * name and a data object, whose m field selects a handler from JsMethodRegistry. That handler
 * receives the placement id, the data and the callback. If no handler matches or anything throws,
 * the page's callback receives a failure reply.
 */
package com.dorrezo.space.code

import android.webkit.JavascriptInterface
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.web.JsMethodHandler
import org.json.JSONObject

class JsBridge(val placementId: String?) {

    @JavascriptInterface
    fun adSdk() {

    }

    @JavascriptInterface
    fun executeM(params: String) {
        // Declared outside the try so that the error path can still reply to the same callback.
        var callback = ""
        try {
            val placement = AdRegistry.getAdByKey(placementId)
            DevLog.logI("executeM pid: ${placement?.pid}, params: $params")
            val paramsJson = JSONObject(params)
            val dataJson: JSONObject? = paramsJson.optJSONObject("data")
            // A missing data object or m key gives an empty method name, which is then looked up
            // like any other.
            val method = dataJson?.optString("m") ?: ""
            callback = paramsJson.optString("cb")
            val handle: JsMethodHandler? = JsMethodRegistry.handlers[method]
            if(handle != null){
                handle.handle(placementId,dataJson,callback)
            }else{
                val wv = AdRegistry.getAdByKey(placementId)?.webView
                wv?.let {
                    PlacementParser.invokeJsCallback(wv, callback, null, false)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The failure reply is guarded as well, so an error while replying cannot escape the
            // bridge call.
            try {
                AdRegistry.getAdByKey(placementId)?.webView?.let {
                    PlacementParser.invokeJsCallback(it, callback, null, false)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
