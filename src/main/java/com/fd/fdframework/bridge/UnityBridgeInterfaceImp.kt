/*
 * Adapts calls arriving from the Unity side onto a BridgeInterfaceProxy built from the
 * IBridgeCallback given to the constructor. Every override passes its arguments to the same-named
 * proxy method unchanged and returns the proxy's result as is. None inspects JSON fields or adds
 * defaults here. About half of the methods first write TAG, a decoded prefix and the request JSON
 * to EventLogger, so that log entry is made before the proxy runs. Methods taking a DataCallback
 * have no return value and report only through that callback. The only state is TAG and the proxy,
 * both fixed at construction.
 */
package com.fd.fdframework.bridge

import com.fd.fdframework.data.DataCallback
import StringLookup.StringDecoder
import logging.EventLogger
import org.json.JSONObject

/**
 * Implements IBridgeInterface purely by delegation, so adding a method to the interface means
 * adding a matching override here and a matching proxy method.
 */
class UnityBridgeInterfaceImp(private val iBridgeCallback: IBridgeCallback) : IBridgeInterface {
    /**
     * Decoded once when the instance is built and reused as the tag for every log line this class
     * writes.
     */
    private val TAG = StringDecoder.decode("", "")
    /**
     * Created eagerly in the constructor with the same callback. Every bridge call lands here, so
     * the behaviour, threading and error handling of each call are decided by the proxy and not by
     * this class.
     */
    private val bridgeInterfaceProxy = BridgeInterfaceProxy(iBridgeCallback)


    override fun isDebug(jsonObject: JSONObject): Boolean {
        // Concatenation calls JSONObject.toString(), so a request {"k":1} is logged as the decoded
        // prefix followed by {"k":1}. This entry is written whether the proxy then returns true or
        // false.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.isDebug(jsonObject)
    }

    override fun isMarketAudit(jsonObject: JSONObject): Boolean {
        // Not logged here, unlike isDebug and isTest, so market-audit checks leave no entry from
        // this class.
        return bridgeInterfaceProxy.isMarketAudit(jsonObject)
    }

    override fun isTest(jsonObject: JSONObject): Boolean {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.isTest(jsonObject)
    }

    override fun isNatureUser(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isNatureUser(jsonObject)
    }

    override fun preloadAd(jsonObject: JSONObject, callback: DataCallback) {
        // No return value, so the caller learns whether preloading finished only through callback.
        // When, and how often, it is invoked is up to the proxy.
        bridgeInterfaceProxy.preloadAd(jsonObject, callback)
    }

    override fun showAd(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.showAd(jsonObject, callback)
    }

    override fun isAdLoaded(jsonObject: JSONObject): Boolean {
        // The Boolean comes straight from the proxy, so the caller gets no separate signal for a
        // missing or unknown ad beyond false.
        return bridgeInterfaceProxy.isAdLoaded(jsonObject)
    }

    override fun registerUserProperty(jsonObject: JSONObject) {
        bridgeInterfaceProxy.registerUserProperty(jsonObject)
    }

    override fun registerPublicProperty(jsonObject: JSONObject) {
        bridgeInterfaceProxy.registerPublicProperty(jsonObject)
    }

    override fun dpToPx(jsonObject: JSONObject): Int {
        // The pixel count is returned as the proxy computed it, with no rounding or clamping in
        // this class. spToPx below behaves the same way.
        return bridgeInterfaceProxy.dpToPx(jsonObject)
    }

    override fun spToPx(jsonObject: JSONObject): Int {
        return bridgeInterfaceProxy.spToPx(jsonObject)
    }

    override fun getScreenResolution(jsonObject: JSONObject): String {
        // Only the request is logged. The resolution string that comes back is not.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getScreenResolution(jsonObject)
    }

    override fun hideAd(jsonObject: JSONObject) {
        bridgeInterfaceProxy.hideAd(jsonObject)
    }

    override fun showWebAd(jsonObject: JSONObject) {
        bridgeInterfaceProxy.showWebAd(jsonObject)
    }

    override fun getPheadString(jsonObject: JSONObject): String {
        // Logs the incoming JSON before asking the proxy for the string.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getPheadString(jsonObject)
    }

    override fun getCurrentLanguage(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getCurrentLanguage(jsonObject)
    }

    override fun setAppLanguage(jsonObject: JSONObject) {
        bridgeInterfaceProxy.setAppLanguage(jsonObject)
    }

    override fun exitPage(jsonObject: JSONObject) {
        // Logging comes before delegation, so the request is recorded even if leaving the page
        // fails inside the proxy.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.exitPage(jsonObject)
    }

    override fun getBusinessHost(jsonObject: JSONObject): String {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getBusinessHost(jsonObject)
    }

    override fun encryptAES(data: String): String {
        // Takes a raw String rather than JSON and is not logged, so the data passed for encryption
        // or decryption never reaches EventLogger from this class. decryptAES follows the same
        // rule.
        return bridgeInterfaceProxy.encryptAES(data)
    }

    override fun decryptAES(data: String): String {
        return bridgeInterfaceProxy.decryptAES(data)
    }

    override fun getPictureDirectory(jsonObject: JSONObject) : String {
        return bridgeInterfaceProxy.getPictureDirectory(jsonObject)
    }

    override fun jumpDeeplink(jsonObject: JSONObject) {
        bridgeInterfaceProxy.jumpDeeplink(jsonObject)
    }

    override fun getCountryCode(jsonObject: JSONObject) : String {
        return bridgeInterfaceProxy.getCountryCode(jsonObject)
    }

    override fun showAppLuckAd(jsonObject: JSONObject) {
        bridgeInterfaceProxy.showAppLuckAd(jsonObject)
    }

    override fun isNetworkAvailable(jsonObject: JSONObject): Boolean {
        // The network, install, notification and push checks from here down pass through without
        // logging.
        return bridgeInterfaceProxy.isNetworkAvailable(jsonObject)
    }

    override fun isAppInstall(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isAppInstall(jsonObject)
    }

    override fun isNotificationEnabled(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isNotificationEnabled(jsonObject)
    }

    override fun isPushOpen(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isPushOpen(jsonObject)
    }

    override fun canSetWidget(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.canSetWidget(jsonObject)
    }

    override fun showWidget(jsonObject: JSONObject, callback: DataCallback) {
        // The widget outcome is reported through callback, while canSetWidget above is the
        // synchronous check.
        bridgeInterfaceProxy.showWidget(jsonObject, callback)
    }

    override fun getCdnHost(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getCdnHost(jsonObject)
    }

    override fun vibrator(jsonObject: JSONObject) {
        bridgeInterfaceProxy.vibrator(jsonObject)
    }

    override fun toast(jsonObject: JSONObject) {
        // toast and onGameBegin below both log their full request before forwarding.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.toast(jsonObject)
    }

    override fun onGameBegin(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.onGameBegin(jsonObject)
    }

    override fun isCanShowH5Ad(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.isCanShowH5Ad(jsonObject)
    }

    override fun getSystemDefaultLanguage(jsonObject: JSONObject): String {
        return bridgeInterfaceProxy.getSystemDefaultLanguage(jsonObject)
    }

    override fun getSpData(jsonObject: JSONObject): String {
        // The three preference methods log the whole request, so any key and any value being saved
        // appears in the log before the proxy stores or removes it.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getSpData(jsonObject)
    }

    override fun saveSpData(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.saveSpData(jsonObject)
    }

    override fun removeSpData(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.removeSpData(jsonObject)
    }

    override fun track(jsonObject: JSONObject) {
        // track logs its event JSON, but adjustTrack below forwards without logging.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.track(jsonObject)
    }

    override fun adjustTrack(jsonObject: JSONObject) {
        bridgeInterfaceProxy.adjustTrack(jsonObject)
    }

    override fun registerLauncher(jsonObject: JSONObject, callback: DataCallback) {
        // The registration methods hand the caller's callback to the proxy, which decides whether
        // it fires once or repeatedly.
        bridgeInterfaceProxy.registerLauncher(jsonObject, callback)
    }

    override fun registerLogin(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.registerLogin(jsonObject, callback)
    }

    override fun registerAttribution(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.registerAttribution(jsonObject, callback)
    }

    override fun saveImageToGallery(jsonObject: JSONObject, callback: DataCallback) {
        // The save result arrives only through callback and nothing is logged here.
        bridgeInterfaceProxy.saveImageToGallery(jsonObject, callback)
    }

    override fun launchH5Page(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.launchH5Page(jsonObject)
    }

    override fun finishGameLaunch(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.finishGameLaunch(jsonObject)
    }

    override fun getNotchHeight(jsonObject: JSONObject): Int {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        // Logs the request and returns the proxy's Int unchanged. getStatusBarHeight further down
        // follows the same pattern.
        return bridgeInterfaceProxy.getNotchHeight(jsonObject)
    }

    override fun getClipboardText(jsonObject: JSONObject): String {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        // The request is logged, but the clipboard text returned to Unity is not.
        return bridgeInterfaceProxy.getClipboardText(jsonObject)
    }

    override fun copyToClipboard(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        // The logged JSON includes whatever text was sent to be copied.
        bridgeInterfaceProxy.copyToClipboard(jsonObject)
    }

    override fun openApp(jsonObject: JSONObject) {
        bridgeInterfaceProxy.openApp(jsonObject)
    }

    override fun canRequestNotificationPermission(jsonObject: JSONObject): Boolean {
        return bridgeInterfaceProxy.canRequestNotificationPermission(jsonObject)
    }

    override fun showNoNetworkDialog(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.showNoNetworkDialog(jsonObject)
    }

    override fun getHost(jsonObject: JSONObject): String {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        // getHost and getBusinessHost log their request. getCdnHost does not.
        return bridgeInterfaceProxy.getHost(jsonObject)
    }

    override fun sendFeedback(jsonObject: JSONObject, callback: DataCallback) {
        // The feedback and notification-switch outcomes come back only through callback.
        bridgeInterfaceProxy.sendFeedback(jsonObject, callback)
    }

    override fun switchNotification(jsonObject: JSONObject, callback: DataCallback) {
        bridgeInterfaceProxy.switchNotification(jsonObject, callback)
    }

    override fun logcat(jsonObject: JSONObject) {
        // The request JSON passes through unchanged and is not logged by this class.
        bridgeInterfaceProxy.logcat(jsonObject)
    }

    override fun getUserAgreement(jsonObject: JSONObject) {
        bridgeInterfaceProxy.getUserAgreement(jsonObject)
    }

    override fun getPrivacyPolicy(jsonObject: JSONObject) {
        bridgeInterfaceProxy.getPrivacyPolicy(jsonObject)
    }

    override fun jumpToFeedBack(jsonObject: JSONObject) {
        bridgeInterfaceProxy.jumpToFeedBack(jsonObject)
    }

    override fun getNetworkState(jsonObject: JSONObject) : String {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getNetworkState(jsonObject)
    }

    override fun jumpToMarket(jsonObject: JSONObject) {
        bridgeInterfaceProxy.jumpToMarket(jsonObject)
    }

    override fun getDeviceId(jsonObject: JSONObject) : String {
        // Only the request is logged here. The device id that the proxy returns is not.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getDeviceId(jsonObject)
    }

    override fun getStatusBarHeight(jsonObject: JSONObject) : Int {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        return bridgeInterfaceProxy.getStatusBarHeight(jsonObject)
    }

    override fun reload(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.reload(jsonObject)
    }

    override fun getHttp(jsonObject: JSONObject, callback: DataCallback) {
        // The full request JSON is logged, so any URL, header or parameter fields it carries are
        // written to EventLogger before the proxy runs the request. postHttp does the same with
        // its body.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.getHttp(jsonObject, callback)
    }

    override fun postHttp(jsonObject: JSONObject, callback: DataCallback) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.postHttp(jsonObject, callback)
    }

    override fun handleEvent(jsonObject: JSONObject, callback: DataCallback) {
        // The one generic dispatch entry. It is not logged, and its meaning rests entirely on the
        // proxy's reading of the JSON.
        bridgeInterfaceProxy.handleEvent(jsonObject, callback)
    }

    override fun setH5Version(jsonObject: JSONObject) {
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.setH5Version(jsonObject)
    }

    override fun getProductConfig(jsonObject: JSONObject, callback: DataCallback) {
        // Returning a Unit-typed call is the same as calling it plainly. The config reaches the
        // caller only through callback.
        return bridgeInterfaceProxy.getProductConfig(jsonObject, callback)
    }

    override fun takeOverBackpressed(jsonObject: JSONObject) {
        // Last override. It logs before handing control of back-press handling to the proxy.
        EventLogger.Logger.log(TAG, StringDecoder.decode("", "") + jsonObject)
        bridgeInterfaceProxy.takeOverBackpressed(jsonObject)
    }

}
