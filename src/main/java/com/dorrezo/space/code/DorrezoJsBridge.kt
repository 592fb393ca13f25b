/*
 * Carries out requests from a web placement's script. Each handler receives the placement key, the
 * parsed request (most handlers read its "param" field) and a callback id. Most handlers look up
 * the ad with AdRegistry.getAdByKey and then act on it or on the device: browser, store,
 * permissions, vibration, preferences or HTTP. They answer the script through PlacementParser:
 * invokeJsCallbackWithData carries a result, which may be null or empty, and executeJsById is the
 * path taken when the argument is missing or the action could not be done. sendHttpAsync answers
 * later, from a worker thread, through sendHttpRequest.
 */
package com.dorrezo.space.code

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Vibrator
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.ExecutorManager
import com.dorrezo.space.utils.RequestHelper
import com.dorrezo.space.utils.runOnMainThread
import com.dorrezo.space.web.JsMethodHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DorrezoJsBridge {

    /**
     * Reports whether a handler named by param is registered in JsMethodRegistry.handlers. A hit
     * answers with an empty string, while an empty name or a miss goes through executeJsById, so
     * the script tells the two cases apart by which path fires.
     */
    fun hasJsMethod(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val param = jsonObject.optString("param")
        if (TextUtils.isEmpty(param)) {
            PlacementParser.executeJsById(adKey, callbackId)
        } else {
            val handler: JsMethodHandler? = JsMethodRegistry.handlers[param]
            if (handler != null) {
                PlacementParser.invokeJsCallbackWithData(adKey, callbackId, "")
            } else {
                PlacementParser.executeJsById(adKey, callbackId)
            }
        }
    }

    /**
     * Opens param as a web page for the ad, tagged with its size format and campaign, then fires
     * onLoadSuccess. Exceptions from opening are swallowed so the load callback still runs. The
     * script gets null even when no ad matches the key.
     */
    fun reportAdEvent(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        val param = jsonObject.optString("param")
        if (ad != null) {
            try {
                if (!TextUtils.isEmpty(param)) {
                    val params = JSONObject()
                    params.put("adSizeFormat", ad.adSize)
                    params.put("campaign", ad.campaign)
                    IntentOpener.openWebPage(0, ad.pid, param, params)
                }
            } catch (ignored: Exception) {
            }
            val callback = ad.lifecycleHandler
            callback?.onLoadSuccess()
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * A non-empty param is opened in the browser and answered with null; an empty param fails
     * through executeJsById.
     */
    fun trackClick(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        var param = jsonObject.optString("param")
        if (TextUtils.isEmpty(param)) {
            PlacementParser.executeJsById(adKey, callbackId)
        } else {
            IntentOpener.openBrowser(param)
            PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
        }
    }

    /**
     * param is handed to IntentOpener.getAppOpenIntent to build a launch intent. A null intent, or
     * any Throwable from startActivity, is reported through executeJsById instead of a null
     * result.
     */
    fun openApp(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        var param = jsonObject.optString("param")
        if (TextUtils.isEmpty(param)) {
            PlacementParser.executeJsById(adKey, callbackId)
            return
        }
        val application = ContextUtils.getApplication()
        val intent = IntentOpener.getAppOpenIntent(application, param)
        if (intent != null) {
            try {
                application.startActivity(intent)
                PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
            } catch (ignored: Throwable) {
                PlacementParser.executeJsById(adKey, callbackId)
            }
        } else {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }

    /**
     * The request spec is the "param" object. A missing object, url or method fails at once;
     * otherwise the request runs on the ExecutorManager pool, and the script is answered from that
     * thread when it completes.
     */
    fun sendHttpAsync(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val data = jsonObject.optJSONObject("param")
        val url = data?.optString("url")
        val method = data?.optString("method")
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            PlacementParser.executeJsById(adKey, callbackId)
            return
        }
        ExecutorManager.getInstance().execute(Runnable {
            // The non-null assertions hold because url and method were checked non-empty above,
            // which also means data was non-null.
            sendHttpRequest(data!!, url!!, method!!, adKey, callbackId)
        })
    }

    /**
     * The usage-stats permission goes through PermissionUtils instead of requestPermissions, since
     * Android grants it in system settings rather than through the runtime dialog. The answer
     * carries no grant result, so the script must call checkPermissions to learn the outcome.
     * Nothing is requested when the ad is not a WebPlacementAd or has no owner.
     */
    fun requestPermission(adId: String?, obj: JSONObject, callbackId: String) {
        val permission = obj.optString("param")
        if (TextUtils.isEmpty(permission)) {
            PlacementParser.executeJsById(adId, callbackId)
            return
        }
        val ad = AdRegistry.getAdByKey(adId)
        if (ad is WebPlacementAd) {
            val session = ad.owner
            if (session != null) {
                val activity = session.activity
                if (TextUtils.equals(permission, "android.permission.PACKAGE_USAGE_STATS")) {
                    PermissionUtils.requestUsageStatsPermission(activity)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), 10000001)
                }
            }
        }
        PlacementParser.invokeJsCallbackWithData(adId, callbackId, null)
    }

    /**
     * Calls pause on the ad when the key resolves and answers null either way.
     */
    fun pauseAd(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        ad?.pause()
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * Sets the ad's state to 3, clears resumed, and passes a load error built from the pid and a
     * fixed message to onLoadFailed. The script is answered with null even when no ad matches.
     */
    fun setLoadFailed(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        if (ad != null) {
            ad.state = 3
            ad.resumed = false
            val error = ErrorUtils.getLoadErrorWithMsg(
                ad.pid,
                "Placement template load failed"
            )
            val callback = ad.lifecycleHandler
            callback?.onLoadFailed(error)
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * Ignores the request and answers with whether debug logging is enabled in DevLogConfig.
     */
    fun hasFeature(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, DevLogConfig.isDebugEnabled())
    }

    /**
     * optBoolean yields false when "param" is missing, so an empty request clears needsReload.
     * VisibilityUpdater is scheduled through runOnMainThread only when an owner session exists, is
     * not in finishOnError, its activity is not destroyed and it has a webViewHolder.
     */
    fun setAdFlag(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val flag = jsonObject.optBoolean("param")
        val ad = AdRegistry.getAdByKey(adKey)
        if (ad is WebPlacementAd) {
            ad.needsReload = flag
            val session = ad.owner
            if (session != null && !session.finishOnError) {
                if (!ContextUtils.isDestroyed(session.activity)) {
                    val webViewHolder = session.webViewHolder
                    if (webViewHolder != null) {
                        runOnMainThread(VisibilityUpdater(webViewHolder, session))
                    }
                }
            }
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    fun isPlacementReady(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        // Answers true only when state is 1, false for any other state, and null when the key
        // matches no ad.
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, if (ad != null) ad.state == 1 else null)
    }

    /**
     * Any exception while building device info is turned into the executeJsById path instead of
     * propagating.
     */
    fun getDeviceInfo(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        try {
            PlacementParser.invokeJsCallbackWithData(
                adKey,
                callbackId,
                RequestHelper.getDeviceInfo()
            )
        } catch (ignored: Exception) {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }

    /**
     * Builds an object mapping each requested key to its stored string. Missing keys, and every
     * key when there is no Application, map to "". Duplicates collapse into one entry. For
     * example, ["a","b"] with only "a" stored as "x" yields {"a":"x","b":""}. A missing or empty
     * array fails.
     */
    fun getStoredValues(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val array = jsonObject.optJSONArray("param")
        if (array == null || array.length() == 0) {
            PlacementParser.executeJsById(adKey, callbackId)
            return
        }
        val result = JSONObject()
        val app = ContextUtils.getApplication()
        val count = array.length()
        for (i in 0 until count) {
            try {
                val key = array.optString(i)
                var value = ""
                if (app != null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    val sp = app.getSharedPreferences("DorrezoInfo", 0)
                    val raw = sp.getString(key, "")
                    value = raw ?: ""
                }
                result.put(key, value)
            } catch (ignored: JSONException) {
            }
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, result)
    }

    /**
     * Writes each key of the "param" object through SharedPrefsHelper.putString. optString stores
     * non-string values in their string form, so 5 is saved as "5". A missing object fails without
     * writing anything.
     */
    fun saveToPreferences(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val data = jsonObject.optJSONObject("param")
        if (data == null) {
            PlacementParser.executeJsById(adKey, callbackId)
            return
        }
        val application = ContextUtils.getApplication()
        val keys = data.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = data.optString(key)
            SharedPrefsHelper.putString(application, key, value)
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * 设备振动（按照传入的时值数组模式震动）
     * */
    fun vibratePattern(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val data = jsonObject.optJSONObject("param")
        // optLong turns a non-numeric entry into 0. For example, {"dur":[100,200],"repeat":-1}
        // becomes the pattern [100,200] with repeat -1. repeat is 0 when absent.
        val durArray = data?.optJSONArray("dur")
        if (durArray != null && durArray.length() > 0) {
            val count = durArray.length()
            val duration = LongArray(count)
            for (i in 0 until count) {
                duration[i] = durArray.optLong(i)
            }
            // data is non-null here because durArray came from it.
            val repeat = data!!.optInt("repeat")
            val application = ContextUtils.getApplication()
            DeviceUtil.vibrate(application, duration, repeat)
            PlacementParser.invokeJsCallbackWithData(adKey, callbackId, "")
        } else {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }

    /**
     * 取消设备震动
     * */
    fun vibrate(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val application = ContextUtils.getApplication()
        val result = ContextCompat.checkSelfPermission(
            application,
            Manifest.permission.VIBRATE
        ) == PackageManager.PERMISSION_GRANTED
        DevLog.logD("PermissionUtil, Permission: android.permission.VIBRATE, $result")
        // Vibrator.cancel needs the VIBRATE permission, so cancel is skipped when the check fails;
        // the script gets an empty string either way.
        if (result) {
            val service = application.getSystemService(Context.VIBRATOR_SERVICE)
            // as? yields null when the service is not a Vibrator, so cancel is then skipped.
            val vibrator = service as? Vibrator
            vibrator?.cancel()
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, "")
    }

    /**
     * 上报事件
     * */
    fun reportEvent(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val payload = jsonObject.optJSONObject("param")
        val ad = AdRegistry.getAdByKey(adKey)
        // The pid is null when the key matches no ad; the "param" object is forwarded as is, even
        // when null.
        EventManager.reportH5Event(ad?.pid, payload)
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * Unlike the other handlers, this one goes through ad.session rather than ad.owner. It passes
     * the action string with the controller's placementId to the loader's onAdAction when a loader
     * is set.
     */
    fun notifyAdAction(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        val action = jsonObject.optString("param")
        if (ad is WebPlacementAd) {
            val handler = ad.session
            if (handler != null) {
                val controller = handler.controller
                val callback = controller.loader
                callback?.onAdAction(controller.placementId, action)
            }
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    fun openMarket(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val data = jsonObject.optJSONObject("param")
        var url = data?.optString("url")
        if (TextUtils.isEmpty(url)) {
            val appId = data?.optString("appId") ?: ""
            url = "market://details?id=$appId"
        }
        var opened = false
        val application = ContextUtils.getApplication()
        val marketPackage = "com.android.vending"
        opened = IntentOpener.openUrlWithPackage(application, url, marketPackage)
        if (!opened) {
            opened = IntentOpener.openUrlWithPackage(application, url, null)
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, opened)
    }

    fun releasePlacement(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        // Calls resume on the ad and answers null whether or not the key matched.
        ad?.resume()
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * 获取推广内容
     * */
    fun getAdContent(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        // Answers with the ad's lastUrl. A non-web ad, an unmatched key or an empty lastUrl fails
        // through executeJsById.
        val ad = AdRegistry.getAdByKey(adKey)
        if (ad is WebPlacementAd) {
            val url = ad.lastUrl
            if (!TextUtils.isEmpty(url)) {
                PlacementParser.invokeJsCallbackWithData(adKey, callbackId, url)
            } else {
                PlacementParser.executeJsById(adKey, callbackId)
            }
        } else {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }

    /**
     * 设置窗口已关闭
     * */
    fun markAdClosed(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        // Only a WebPlacementAd gets the closed flag; the script is answered with null in every
        // case.
        val ad = AdRegistry.getAdByKey(adKey)
        if (ad is WebPlacementAd) {
            ad.closed = true
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    /**
     * 窗口关闭
     * */
    fun closeAd(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        if (ad is WebPlacementAd) {
            // Nothing happens when the owner is in finishOnError. Otherwise the activity is
            // finished before the holder is reset.
            ad.owner?.let { fullScreen ->
                if (!fullScreen.finishOnError) {
                    fullScreen.activity.finish()
                    val webViewHolder = fullScreen.webViewHolder
                    if (webViewHolder != null) {
                        // The reset and onActivityClose run only while closing is still false, and
                        // closing is then set so later close calls skip this block.
                        if (!webViewHolder.closing.get()) {
                            webViewHolder.state = 0
                            webViewHolder.resumed = false
                            webViewHolder.closed = false
                            if (!webViewHolder.paused && webViewHolder.placementHolder.value != null) {
                                webViewHolder.onActivityClose()
                            }
                            webViewHolder.closing.set(true)
                        }
                        if (!webViewHolder.closing.get()) {
                            if (webViewHolder.placementHolder.value != null) {
                                webViewHolder.onActivityClose()
                            }
                            webViewHolder.closing.set(true)
                        }
                    }
                }
            }
        }
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, null)
    }

    fun getAdData(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val ad = AdRegistry.getAdByKey(adKey)
        var result: JSONObject? = null
        var placementId = ad?.pid
        var sizeFormat = ad?.adSize
        // A null or empty pid skips the lookup, which leads to the executeJsById path below.
        if (placementId != null && !placementId.isEmpty() && !TextUtils.isEmpty(placementId)) {
            try {
                val entry = PlacementUtils.getPlacement(placementId)
                if (entry != null) {
                    val adData = entry.originalData
                    if (adData != null) {
                        // originalData must parse as a JSON object; a parse error is logged and
                        // leaves result null, so the script gets executeJsById.
                        val payload = JSONObject(adData)
                        if (sizeFormat != null && !TextUtils.isEmpty(sizeFormat)) {
                            // The size format is added under "adsize" only when it is non-empty.
                            payload.put("adsize", sizeFormat)
                        }
                        result = payload
                    }
                }
            } catch (e: JSONException) {
                DevLog.logW("getPlacementJsString JSONException: ", e)
            }
        }
        if (result != null) {
            PlacementParser.invokeJsCallbackWithData(adKey, callbackId, result)
        } else {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }

    fun getScreenWidth(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val application = ContextUtils.getApplication()
        val height = ScreenUtils.getStatusBarHeight(application)
        val scale = application.getResources().getDisplayMetrics().density
        // Converts the status bar height from pixels to dp, rounding by adding 0.5 before
        // truncation. For example, 63 px at density 2.625 gives 24.0 + 0.5, which truncates to 24.
        val dp = (height * 1.0f / scale + 0.5f).toInt()
        PlacementParser.invokeJsCallbackWithData(adKey, callbackId, dp)
    }

    /**
     * Answers with an array of the listed permissions that are not granted, so an empty array
     * means all are granted. A missing array fails. An exception stops the loop, and only the
     * entries collected so far are returned.
     */
    fun checkPermissions(adKey: String?, jsonObject: JSONObject, callbackId: String) {
        val array = jsonObject.optJSONArray("param")
        if (array != null) {
            val app = ContextUtils.getApplication()
            val result = JSONArray()
            try {
                val length = array.length()
                for (i in 0 until length) {
                    val permission = array.optString(i)
                    var granted = true
                    if (TextUtils.equals(
                            permission,
                            "android.permission.PACKAGE_USAGE_STATS"
                        )
                    ) {
                        // Usage stats are checked through PermissionUtils, since
                        // checkSelfPermission does not reflect that permission's grant.
                        if (!PermissionUtils.hasUsageStatsPermission(app)) {
                            result.put(permission)
                        }
                    } else {
                        granted = ContextCompat.checkSelfPermission(
                            app,
                            permission
                        ) == PackageManager.PERMISSION_GRANTED
                        DevLog.logD("PermissionUtil, Permission: $permission, $granted")
                        if (!granted) {
                            result.put(permission)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            PlacementParser.invokeJsCallbackWithData(adKey, callbackId, result)
        } else {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }

    /**
     * Runs synchronously on the calling thread, the executor thread when reached from
     * sendHttpAsync. header and body default to "", and gzip and redirect default to false. A null
     * response from doRequest fails; otherwise the response is converted to JSON and returned.
     */
    @JvmStatic
    fun sendHttpRequest(
        data: JSONObject,
        url: String,
        method: String,
        adKey: String?,
        callbackId: String
    ) {
        val header = data.optString("header")
        val body = data.optString("body")
        val gzip = data.optBoolean("gzip")
        val followRedirect = data.optBoolean("redirect")
        val response = RequestHelper.doRequest(url, method, header, body, gzip, followRedirect)
        if (response != null) {
            val result = RequestHelper.responseToJson(response)
            PlacementParser.invokeJsCallbackWithData(adKey, callbackId, result)
        } else {
            PlacementParser.executeJsById(adKey, callbackId)
        }
    }
}
