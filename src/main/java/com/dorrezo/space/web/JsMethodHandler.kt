package com.dorrezo.space.web

import org.json.JSONObject

/**
 * One method a page calls through sdk.executeM: key is the calling controller's key, data the
 * "data" object ({"m":..,"param":..}), cb the page's callback name.
 */
fun interface JsMethodHandler {
    fun handle(key: String?, data: JSONObject?, cb: String)
}
