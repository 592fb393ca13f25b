/*
 * Lists the operations a bridge implementation must offer to the game layer. Most take their
 * arguments as a JSONObject and answer in one of three ways: with nothing, with an Int, Boolean or
 * String, or later through a CocosCompletionHandler. getAppName, getAdheadString and
 * createRequestHeaderStr take no arguments at all. A few members accept a nullable JSONObject
 * while most require one, so callers must pass an object, even an empty one, to those.
 */
package com.fd.fdframework.bridge

import org.json.JSONObject

interface CocosIBridgeInterface {

    /**
     * The empty default body makes this the only member an implementation may leave out; its
     * argument is nullable, so overrides must handle a missing object.
     */
    fun updateHealthValue(jsonObject: JSONObject?) {

    }

    /**
     * Declares no return value, so any user data goes back only through callback; jsonObject may
     * be null.
     */
    fun ReqUserInfo(jsonObject: JSONObject?, callback: CocosCompletionHandler);

    fun showUserProtocol(jsonObject: JSONObject);

    fun showPrivacyPolicy(jsonObject: JSONObject);

    fun exitGame(jsonObject: JSONObject);

    fun exitGameForOnlineOverHour(jsonObject: JSONObject);

    fun startNotificationSetting(jsonObject: JSONObject);

    fun setVibrator(jsonObject: JSONObject);

    fun vibrate(jsonObject: JSONObject);

    fun getBottomBannerHeight(jsonObject: JSONObject): Int;

    fun isTestServer(jsonObject: JSONObject): Boolean;

    fun launchSceneSdkPage(jsonObject: JSONObject);

    fun isPrivacyAgree(jsonObject: JSONObject): Boolean

    fun showSharePage(jsonObject: JSONObject);

    fun getAppName(): String;

    fun recordLog(jsonObject: JSONObject);

    fun setKeyIsEnergyFull(jsonObject: JSONObject);

    fun isStartClosed(jsonObject: JSONObject): Boolean;

    fun cancelAccount(jsonObject: JSONObject)

    fun retryToken(jsonObject: JSONObject);

    fun getAdheadString(): String

    fun isNetworkConnected(jsonObject: JSONObject): Boolean;

    fun enableOnBackpressed(jsonObject: JSONObject);

    fun getLiuHaiHeight(jsonObject: JSONObject): Int;

    fun modifyDataFile(jsonObject: JSONObject);

    fun signRequestBody(jsonObject: JSONObject): String

    fun notifyConfig(jsonObject: JSONObject)

    fun updateSignInStatus(jsonObject: JSONObject)

    fun hideBannerAdView(jsonObject: JSONObject);

    fun showBannerAdView(jsonObject: JSONObject);

    fun deleteCalendarRemind(jsonObject: JSONObject);

    fun loadBannerAd(params: JSONObject);

    fun loadBannerAdView(jsonObject: JSONObject);

    fun justActivityType(jsonObject: JSONObject?): Int

    fun showWithdrawRule(jsonObject: JSONObject);

    /**
     * Like ReqUserInfo, this returns nothing and replies only through callback, while
     * isCalendarPermissionGranted returns its answer directly.
     */
    fun requestCalendarPermission(jsonObject: JSONObject, callback: CocosCompletionHandler);

    fun addCalendarRemind(jsonObject: JSONObject);

    fun isCalendarPermissionGranted(jsonObject: JSONObject): Boolean;

    fun isAppInstall(jsonObject: JSONObject?): Boolean

    fun downloadNewVersionApk(jsonObject: JSONObject)

    fun executeDownloadTask(jsonObject: JSONObject)

    fun isAppDownloading(jsonObject: JSONObject?): Boolean

    fun showCustomerService(jsonObject: JSONObject)

    fun isNotificationEnabled(jsonObject: JSONObject): Boolean;

    fun toNewIdiomAnswer(jsonObject: JSONObject)

    fun createRequestHeaderStr(): String

}
