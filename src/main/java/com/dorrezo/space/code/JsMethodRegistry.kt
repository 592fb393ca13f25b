package com.dorrezo.space.code

import com.dorrezo.space.web.JsMethodHandler
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The methods pages reach with sdk.executeM({"cb":..,"data":{"m":name,"param":..}}), by the names
 * DorrezoJsBridge gives them; ApiMngr.addJsMethod adds more.
 */
object JsMethodRegistry {
    @JvmField
    val handlers: MutableMap<String, JsMethodHandler> = ConcurrentHashMap()

    val jsMethods: MutableMap<String, JsMethodHandler>
        get() = handlers

    private fun add(name: String, method: (String?, JSONObject, String) -> Unit) {
        handlers[name] = JsMethodHandler { key, data, cb -> method(key, data ?: JSONObject(), cb) }
    }

    init {
        add("hasJsMethod", DorrezoJsBridge::hasJsMethod)
        add("reportAdEvent", DorrezoJsBridge::reportAdEvent)
        add("trackClick", DorrezoJsBridge::trackClick)
        add("openApp", DorrezoJsBridge::openApp)
        add("sendHttpAsync", DorrezoJsBridge::sendHttpAsync)
        add("requestPermission", DorrezoJsBridge::requestPermission)
        add("pauseAd", DorrezoJsBridge::pauseAd)
        add("setLoadFailed", DorrezoJsBridge::setLoadFailed)
        add("hasFeature", DorrezoJsBridge::hasFeature)
        add("setAdFlag", DorrezoJsBridge::setAdFlag)
        add("isPlacementReady", DorrezoJsBridge::isPlacementReady)
        add("getDeviceInfo", DorrezoJsBridge::getDeviceInfo)
        add("getStoredValues", DorrezoJsBridge::getStoredValues)
        add("saveToPreferences", DorrezoJsBridge::saveToPreferences)
        add("vibratePattern", DorrezoJsBridge::vibratePattern)
        add("vibrate", DorrezoJsBridge::vibrate)
        add("reportEvent", DorrezoJsBridge::reportEvent)
        add("notifyAdAction", DorrezoJsBridge::notifyAdAction)
        add("openMarket", DorrezoJsBridge::openMarket)
        add("releasePlacement", DorrezoJsBridge::releasePlacement)
        add("getAdContent", DorrezoJsBridge::getAdContent)
        add("markAdClosed", DorrezoJsBridge::markAdClosed)
        add("closeAd", DorrezoJsBridge::closeAd)
        add("getAdData", DorrezoJsBridge::getAdData)
        add("getScreenWidth", DorrezoJsBridge::getScreenWidth)
        add("checkPermissions", DorrezoJsBridge::checkPermissions)
    }
}
