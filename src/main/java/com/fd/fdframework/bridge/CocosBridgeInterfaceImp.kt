/*
 * Exposes native features to the Cocos game layer by implementing IBridgeInterface and handing
 * every request to one BridgeInterfaceProxy built from the supplied IBridgeCallback. Requests
 * arrive as JSONObject payloads, and synchronous methods return the proxy's value unchanged. Some
 * methods first write the payload to EventLogger at debug level under TAG. Asynchronous operations
 * come in pairs: a Cocos-facing overload takes a CocosCompletionHandler, wraps it in a
 * DataCallback and calls the DataCallback overload, which reaches the proxy. Results therefore
 * flow back to Cocos as JSON text through handler.complete. Apart from the tag and the proxy, the
 * class keeps no state of its own.
 */
package com.fd.fdframework.bridge

import annotation.JsCallable
import com.fd.fdframework.data.DataCallback
import StringLookup.StringDecoder
import logging.EventLogger
import org.json.JSONObject

/**
 * iBridgeCallback is handed to the proxy once, when the instance is built, so each bridge instance
 * stays tied to that one callback for its whole lifetime.
 */
class CocosBridgeInterfaceImp(private val iBridgeCallback: IBridgeCallback) : IBridgeInterface {

    /**
     * TAG is computed once per instance through StringDecoder and is the tag on every debug entry
     * this class writes.
     */
    private val TAG = StringDecoder.decode("", "")
    /**
     * The proxy is created eagerly during construction, so BridgeInterfaceProxy is set up before
     * any bridge method can run, and all forwarded calls share this single instance.
     */
    private val bridgeInterfaceProxy = BridgeInterfaceProxy(iBridgeCallback)

    /**
     * This forwards without logging; only some methods log their payload, so adding or removing a
     * log call changes nothing but debug output.
     */
    override fun adjustTrack(jsonObject: JSONObject) {
        bridgeInterfaceProxy.adjustTrack(jsonObject)
    }

    /**
     * The Boolean comes straight from the proxy; this layer adds no default or caching, so each
     * call asks the proxy again.
     */
    override fun canRequestNotificationPermission(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.canRequestNotificationPermission(jsonObject)
    }

    override fun canSetWidget(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.canSetWidget(jsonObject)
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
        // Concatenating the payload invokes JSONObject.toString, which serializes the whole
        // request on every logged call. The log comes before the forward, so the entry is written
        // even if the proxy then throws.
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.copyToClipboard(jsonObject)
    }

    /**
     * Both cipher methods take and return plain strings rather than JSON. All encryption and
     * decryption work happens in the proxy.
     */
    override fun decryptAES(data: String): String {
        return bridgeInterfaceProxy.decryptAES(data)
    }

    /**
     * The pixel value is whatever Int the proxy computes; this layer does no rounding or clamping
     * of its own.
     */
    override fun dpToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.dpToPx(jsonObject)
    }

    override fun encryptAES(data: String): String {
        return bridgeInterfaceProxy.encryptAES(data)
    }

    /**
     * The payload is logged first and then handed to the proxy unchanged.
     */
    override fun exitPage(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.exitPage(jsonObject)
    }

    /**
     * Cocos-side entry point that forwards to [finishGameLaunch].
     */
    @JsCallable
    fun finishCocosLaunch(jsonObject: JSONObject) {
        // This entry logs without the payload, and finishGameLaunch then logs again with it, so
        // one Cocos launch call yields two debug entries.
        EventLogger.d(TAG, StringDecoder.decode("", ""))
        finishGameLaunch(jsonObject)
    }

    /**
     * Both the interface path and the Cocos-specific finishCocosLaunch path end here, so any
     * change to launch handling belongs in this method.
     */
    override fun finishGameLaunch(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.finishGameLaunch(jsonObject)
    }

    /**
     * Host strings are returned exactly as the proxy gives them; nothing here checks whether they
     * are empty or well formed.
     */
    override fun getBusinessHost(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getBusinessHost(jsonObject)
    }

    override fun getCdnHost(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getCdnHost(jsonObject)
    }

    override fun getClipboardText(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getClipboardText(jsonObject)
    }

    override fun getCountryCode(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getCountryCode(jsonObject)
    }

    override fun getCurrentLanguage(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getCurrentLanguage(jsonObject)
    }

    override fun getDeviceId(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getDeviceId(jsonObject)
    }

    override fun getHost(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getHost(jsonObject)
    }

    /**
     * Adapts a Cocos completion handler to a [DataCallback], passing the result as a JSON string.
     */
    fun getHttp(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        // The anonymous object is typed DataCallback, so this call resolves to the overriding
        // getHttp near the end of the class rather than recursing into this method. That override
        // logs the request and forwards it to the proxy.
        getHttp(jsonObject, object : DataCallback {
            // The callback's parameter shadows the request's jsonObject, so inside this block it
            // is the result the proxy delivers, not the original payload.
            override fun callback(jsonObject: JSONObject) {
                // The result is sent to Cocos as its JSON text; for example, a result object
                // holding code 0 arrives as the string {"code":0}.
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun getNetworkState(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getNetworkState(jsonObject)
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getNotchHeight(jsonObject)
    }

    override fun getPheadString(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getPheadString(jsonObject)
    }

    override fun getPictureDirectory(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getPictureDirectory(jsonObject)
    }

    /**
     * Returning a Unit-typed call only forwards the request, and the method still returns Unit.
     */
    override fun getPrivacyPolicy(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.getPrivacyPolicy(jsonObject)
    }

    /**
     * This adapts the handler the same way as getHttp, but the target DataCallback overload
     * forwards without logging the request.
     */
    fun getProductConfig(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        getProductConfig(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getScreenResolution(jsonObject)
    }

    /**
     * SharedPreferences-style reads, writes and removals all log their payload before forwarding,
     * so stored keys appear in debug output.
     */
    override fun getSpData(jsonObject: JSONObject): String {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getSpData(jsonObject)
    }

    override fun getStatusBarHeight(jsonObject: JSONObject): Int {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getStatusBarHeight(jsonObject)
    }

    override fun getSystemDefaultLanguage(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getSystemDefaultLanguage(jsonObject)
    }

    override fun getUserAgreement(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.getUserAgreement(jsonObject)
    }

    /**
     * A new anonymous callback is created per call, so concurrent handleEvent requests each
     * complete their own handler.
     */
    fun handleEvent(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        handleEvent(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun hideAd(jsonObject: JSONObject) {
        bridgeInterfaceProxy.hideAd(jsonObject)
    }

    override fun isAdLoaded(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isAdLoaded(jsonObject)
    }

    override fun isAppInstall(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isAppInstall(jsonObject)
    }

    override fun isCanShowH5Ad(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isCanShowH5Ad(jsonObject)
    }

    /**
     * The isDebug and isTest queries log their payload, unlike the other Boolean queries in this
     * class, which forward silently.
     */
    override fun isDebug(jsonObject: JSONObject): Boolean {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.isDebug(jsonObject)
    }

    override fun isMarketAudit(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isMarketAudit(jsonObject)
    }

    override fun isNatureUser(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isNatureUser(jsonObject)
    }

    override fun isNetworkAvailable(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isNetworkAvailable(jsonObject)
    }


    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isNotificationEnabled(jsonObject)
    }

    /**
     * With an expression body the return type is inferred from the proxy's isPushOpen, and it must
     * still match the interface's declaration.
     */
    override fun isPushOpen(jsonObject: JSONObject) = bridgeInterfaceProxy.isPushOpen(jsonObject)

    override fun isTest(jsonObject: JSONObject): Boolean {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.isTest(jsonObject)
    }

    /**
     * Navigation requests are passed through without logging; the proxy alone decides how the
     * payload is interpreted.
     */
    override fun jumpDeeplink(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.jumpDeeplink(jsonObject)
    }

    override fun jumpToFeedBack(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.jumpToFeedBack(jsonObject)
    }

    override fun jumpToMarket(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.jumpToMarket(jsonObject)
    }

    override fun launchH5Page(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.launchH5Page(jsonObject)
    }

    override fun logcat(jsonObject: JSONObject) {
        bridgeInterfaceProxy.logcat(jsonObject)
    }

    override fun onGameBegin(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.onGameBegin(jsonObject)
    }

    override fun openApp(jsonObject: JSONObject) {
        bridgeInterfaceProxy.openApp(jsonObject)
    }

    /**
     * The DataCallback overload reached here logs the request before forwarding, as it does for
     * getHttp.
     */
    fun postHttp(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        postHttp(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    /**
     * handler.complete runs each time the proxy invokes the callback; this wrapper adds nothing to
     * limit repeated calls or to complete the handler when no callback ever arrives.
     */
    fun preloadAd(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        preloadAd(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    fun registerAttribution(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        registerAttribution(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    /**
     * The register* adapters each wrap the handler and reach an overload that forwards without
     * logging.
     */
    fun registerLauncher(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        registerLauncher(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    fun registerLogin(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        registerLogin(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun registerPublicProperty(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.registerPublicProperty(jsonObject)
    }

    override fun registerUserProperty(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.registerUserProperty(jsonObject)
    }

    /**
     * Reload requests are logged before being forwarded, which helps trace page reloads.
     */
    override fun reload(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.reload(jsonObject)
    }

    override fun removeSpData(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.removeSpData(jsonObject)
    }

    fun saveImageToGallery(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        saveImageToGallery(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun saveSpData(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.saveSpData(jsonObject)
    }

    fun sendFeedback(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        sendFeedback(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun setAppLanguage(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.setAppLanguage(jsonObject)
    }

    override fun setH5Version(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.setH5Version(jsonObject)
    }

    /**
     * This adapter calls the proxy directly instead of going through this class's
     * showAd(DataCallback). That override also only forwards, so the result is the same.
     */
    fun showAd(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        bridgeInterfaceProxy.showAd(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun showAppLuckAd(jsonObject: JSONObject) {
        return bridgeInterfaceProxy.showAppLuckAd(jsonObject)
    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.showNoNetworkDialog(jsonObject)
    }

    override fun showWebAd(jsonObject: JSONObject) {
        bridgeInterfaceProxy.showWebAd(jsonObject)
    }

    /**
     * The widget result reaches Cocos through the same DataCallback-to-string conversion as the
     * other adapters.
     */
    fun showWidget(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        showWidget(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.spToPx(jsonObject)
    }

    fun switchNotification(jsonObject: JSONObject, handler: CocosCompletionHandler) {
        switchNotification(jsonObject, object : DataCallback {
            override fun callback(jsonObject: JSONObject) {
                handler.complete(jsonObject.toString())
            }
        })
    }

    /**
     * Back-press takeover requests are logged and forwarded; this layer does not record whether a
     * takeover is active.
     */
    override fun takeOverBackpressed(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.takeOverBackpressed(jsonObject)
    }

    override fun toast(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.toast(jsonObject)
    }

    /**
     * Each tracking event is logged in full before being forwarded, so large payloads produce
     * large log lines.
     */
    override fun track(jsonObject: JSONObject) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.track(jsonObject)
    }

    override fun vibrator(jsonObject: JSONObject) {
        bridgeInterfaceProxy.vibrator(jsonObject)
    }

    /**
     * The DataCallback overloads implement the interface, and every Cocos adapter except showAd
     * ends in one of them. Of these, only getHttp and postHttp log the request.
     */
    override fun getHttp(jsonObject: JSONObject, callback: DataCallback) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.getHttp(jsonObject, callback)
    }

    /**
     * The caller's DataCallback is passed to the proxy as is, so when and how often it fires
     * depends entirely on the proxy.
     */
    override fun getProductConfig(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.getProductConfig(jsonObject, callback)
    }

    override fun handleEvent(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.handleEvent(jsonObject, callback)
    }

    override fun postHttp(jsonObject: JSONObject, callback: DataCallback) {
        EventLogger.d(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.postHttp(jsonObject, callback)
    }

    override fun preloadAd(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.preloadAd(jsonObject, callback)
    }

    override fun registerAttribution(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.registerAttribution(jsonObject, callback)
    }

    override fun registerLauncher(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.registerLauncher(jsonObject, callback)
    }

    override fun registerLogin(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.registerLogin(jsonObject, callback)
    }

    override fun saveImageToGallery(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.saveImageToGallery(jsonObject, callback)
    }

    override fun sendFeedback(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.sendFeedback(jsonObject, callback)
    }

    /**
     * The interface path for showAd; the Cocos-facing showAd adapter bypasses this method and
     * calls the proxy itself.
     */
    override fun showAd(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.showAd(jsonObject, callback)
    }

    override fun showWidget(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.showWidget(jsonObject, callback)
    }

    /**
     * Notification switching passes the callback through unchanged, so any result the proxy
     * delivers reaches the caller directly.
     */
    override fun switchNotification(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.switchNotification(jsonObject, callback)
    }
}
