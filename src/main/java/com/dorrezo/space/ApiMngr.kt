/*
 * Exposes the SDK's public calls as a single object that mostly forwards to configuration holders,
 * request helpers, placement lookups and the registry of ad web views. Init is gated by
 * InitManager.initState; when no activity is available, its callbacks are queued in
 * ActivityTracker instead of running. The user id and the consent choice are stored in shared
 * preferences. Consent changes are pushed as JavaScript events to the registered web views.
 * Showing a web view resolves holders from AdRegistry by controller or web view id and then
 * launches GWebActivity.
 */
package com.dorrezo.space

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils

import com.dorrezo.space.code.ActivityTracker
import com.dorrezo.space.code.AdRegistry
import com.dorrezo.space.code.CallbackPair
import com.dorrezo.space.code.DevLogConfig
import com.dorrezo.space.code.DeviceInfoProvider
import com.dorrezo.space.code.EncryptedRequestUtils
import com.dorrezo.space.code.HostConfig
import com.dorrezo.space.code.InitManager
import com.dorrezo.space.code.IntentOpener
import com.dorrezo.space.code.JsMethodRegistry
import com.dorrezo.space.code.PermissionUtils
import com.dorrezo.space.code.PlacementUtils
import com.dorrezo.space.code.HttpRequestUtils
import com.dorrezo.space.code.ScreenUtils
import com.dorrezo.space.code.SdkConfig2
import com.dorrezo.space.code.SharedPrefsHelper
import com.dorrezo.space.code.WebControllerManager
import com.dorrezo.space.code.PlacementParser
import com.dorrezo.space.component.GWebActivity
import com.dorrezo.space.core.EventManager
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.HttpResponse
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.RequestHelper
import com.dorrezo.space.web.BaseWebView
import com.dorrezo.space.web.JsMethodHandler

import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream

import org.json.JSONObject

object ApiMngr {

    const val ACTION_INIT_SUCCESS = "init_success"
    // Get current host

    /**
     * 获取当前请求的域名.
     *
     * @return 当前域名.
     */
    fun getHost(): String {
        val hostByEnvironment = HostConfig.host
        // Falls back to the built-in default host when no host has been set or it was set to an
        // empty string, so callers always get a non-empty base.
        return if (hostByEnvironment == null || hostByEnvironment.isEmpty()) {
            "https://s.adsdk.example"
        } else {
            hostByEnvironment
        }
    }

    fun download(url: String, saveFile: File?): HttpResponse? {
        return HttpRequestUtils.downloadFile(url, saveFile)
    }

    /**
     * Headers and body both go through the encrypted request path; getRequestHeader supplies a
     * header map built by RequestHelper.
     */
    fun post(url: String, header: MutableMap<String, String>, body: JSONObject): HttpResponse {
        return EncryptedRequestUtils.encryptedPost(url, header, body)
    }

    fun setHost(host: String?) {
        // Passing null or an empty string makes getHost return its default again.
        HostConfig.host = host
    }

    // Set media source

    fun setMediationSource(value: String?) {
        HostConfig.mediationSource = value
    }

    fun getMediationSource(): String? {
        return HostConfig.mediationSource
    }

    fun getSDKVersion(): String {
        return "3.4.1"
    }

    fun loadWebView(webViewId: String?, controllerId: String?, placementId: String?, url: String?) {
        // Nothing is created when webViewId is null; the other ids and the url are passed on even
        // if they are null.
        webViewId?.let {
            WebControllerManager.createControllerAsync(webViewId, controllerId, placementId, url)
        }
    }

    fun addJsMethod(method: String?, handler: JsMethodHandler?) {
        // Registering a name that already exists replaces its handler; null or empty names and
        // null handlers are ignored.
        if (!method.isNullOrEmpty() && handler != null) {
            val jsMethods = JsMethodRegistry.jsMethods
            jsMethods[method] = handler
        }
    }

    fun getRequestHeader(): MutableMap<String, String> {
        return RequestHelper.buildHeaders()
    }

    fun getUserId(): String {
        val context: Context? = ContextUtils.getApplication()
        if (context != null) {
            // Reads the "cdid" key; returns an empty string when there is no application context
            // or no stored id.
            val sharedPreferences = context.getSharedPreferences("DorrezoInfo", 0)
            val userId = sharedPreferences.getString("cdid", "")
            if (userId != null) {
                return userId
            }
        }
        return ""
    }

    fun setUserId(userId: String?) {
        // Stores the id under the same "cdid" key that getUserId reads, then asks RequestHelper to
        // upload it when that is enabled.
        SharedPrefsHelper.putString(ContextUtils.getApplication(), "cdid", userId)
        RequestHelper.uploadCdidIfEnabled()
    }

    fun setTestDeviceId(did: String?) {
    }

    fun setUserConsent(consent: Boolean?) {
        // A null consent is ignored and leaves any stored choice unchanged.
        if (consent == null) return
        val consentBoolean: Boolean = consent
        DevLog.logD("PrivacyUtils setUserConsent: $consentBoolean")
        // Stored as "1" or "0" under "user_privacy"; getUserConsent counts only "1" as consent.
        SharedPrefsHelper.putString(ContextUtils.getApplication(), "user_privacy", if (consentBoolean) "1" else "0")
        val privacy = if (consentBoolean) "privacy.accept" else "privacy.deny"
        // Notify every registered ad web view
        try {
            // Every registered holder receives the event; a failure while iterating is only logged
            // and does not stop the controller notification below.
            val ads = AdRegistry.registryLazy.value
            if (ads.isNotEmpty()) {
                for (holder in ads.values) {
                    PlacementParser.sendPrivacyEvent(holder, privacy)
                }
            }
        } catch (e: Throwable) {
            DevLog.logW("notifyUserConsent error: " + e.message)
        }
        // Notify the controller web views
        val event = "privacy." + (if (consentBoolean) "accept" else "deny")
        // Each loaded controller id is resolved through AdRegistry, and ids with no holder are
        // skipped.
        val controllerIds = WebControllerManager.loadedControllerIds
        if (controllerIds.isNotEmpty()) {
            try {
                for (controllerId in controllerIds) {
                    val holder = AdRegistry.getAdByKey(controllerId)
                    if (holder != null) {
                        PlacementParser.sendPrivacyEvent(holder, event)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Defaults to false when there is no context or nothing is stored under "user_privacy".
     */
    fun getUserConsent(): Boolean {
        val context: Context? = ContextUtils.getApplication()
        var value = ""
        if (context != null) {
            val sharedPreferences = context.getSharedPreferences("DorrezoInfo", 0)
            val stored = sharedPreferences.getString("user_privacy", "")
            if (stored != null) {
                value = stored
            }
        }
        return "1" == value
    }

    fun gsBaseRequestFields(): JSONObject {
        return RequestHelper.getDeviceInfo()
    }

    fun init(appKey: String?, onSuccess: () -> Unit, onFailed: (DorrezoError) -> Unit) {
        // State 1 means init already succeeded, so success is reported at once without running
        // init again; state 0 means a run is in progress, and the call returns without invoking
        // either callback.
        if (InitManager.initState == 1) {
            onSuccess()
            EventManager.reportEvent("onInitSuccess")
            return
        } else if (InitManager.initState == 0) {
            DevLog.logW("InitManager SDK has already in init process, please waiting for init result")
            return
        }

        // An empty key fails with error 101 before initState changes, so a later call with a valid
        // key can still start init.
        if (appKey.isNullOrEmpty()) {
            InitManager.reportInitFailed(onFailed, DorrezoError(101, "AppKey is empty"), null)
            return
        }

        // Marked in progress before any asynchronous work, so overlapping calls take the state-0
        // branch.
        InitManager.initState = 0

        SdkConfig2.appKey = appKey
        if (ContextUtils.getActivity() != null) {
            InitManager.initAsync(onSuccess, onFailed)
        } else {
            // Wait for an activity to resume before initializing
            val callback = CallbackPair(onSuccess, onFailed)
            val pendingCallbacks = ActivityTracker.lifecycleListeners
            // A pair equal to one already queued is not added again.
            if (!pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback)
            }
            // initState stays 0 while waiting for an activity, so repeated init calls return early
            // until the queued callbacks run.
            InitManager.initializing = true
            DevLog.logW("InitManager Init return: No resumed Activity")
            return
        }
    }

    fun setDebugEnabled(debug: Boolean) {
        DevLogConfig.forceEnabled = debug
    }

    fun isInit(): Boolean {
        return SdkConfig2.isInitialized
    }

    fun invokeSuccess(wvId: String?, callbackId: String?, data: Any?) {
        PlacementParser.invokeJsCallbackWithData(wvId, callbackId, data)
    }

    fun invokeFailed(wvId: String?, callbackId: String?) {
        // Failure callbacks carry no data, only the web view id and the callback id.
        PlacementParser.executeJsById(wvId, callbackId)
    }

    fun getPlacement(pid: String?): Placement? {
        return PlacementUtils.getPlacement(pid)
    }

    fun getPlacementMap(): Map<String, Placement> {
        return PlacementUtils.placementMap
    }

    fun reportWvEvent(wvId: String?, event: String) {
        val webViewHelper = PlacementParser
        // Does nothing when no holder is registered for wvId or its web view is null; for event
        // "close" the script is sdk.onMessage({ type: "close"}).
        val holder = AdRegistry.getAdByKey(wvId)
        if (holder != null) {
            var jsCode = "sdk.onMessage({ type: \"$event\"})"
            holder.webView?.let { webViewHelper.runJsOnUiThread(it, jsCode) }
        }
    }

    // show for webView
    fun showWebView(pid: String?, wvId: String?, js: String?, cid: String?) {
        val holder = AdRegistry.getAdByKey(cid)
        // The controller holder must exist; otherwise no script runs and no activity is started.
        holder?:return;
        // The script runs only when it is non-empty and the holder's state is not 4; locking on
        // PlacementParser serializes concurrent showWebView calls.
        if (!js.isNullOrEmpty() && holder.state != 4) {
            synchronized(PlacementParser) {
                val webView = holder.webView
                if (webView != null && !js.isNullOrEmpty()) {
                    PlacementParser.runJsOnUiThread(webView, js)
                }
            }
        }

        // The url comes from the holder registered under wvId, and is empty when wvId is empty or
        // unregistered.
        val url = if (TextUtils.isEmpty(wvId)) {
            ""
        } else {
            AdRegistry.getAdByKey(wvId)?.loadedUrl ?: ""
        }

        val context: Context = ContextUtils.getApplication()
        val intent = Intent(context, GWebActivity::class.java).apply {
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("PlacementId", pid)
            // The wvId, not cid, is passed as the "controllerId" extra.
            putExtra("controllerId", wvId)
            putExtra("Url", url)
            putExtra("sec", true)
        }
        context.startActivity(intent)
    }

    fun openWebView(url: String?) {
        if (url.isNullOrEmpty()) return
        IntentOpener.openWebPage(1, "", url)
    }

    fun close(c: Closeable?) {
        if (c != null) {
            // Exceptions from close are swallowed, so this can be used in cleanup paths without a
            // try block.
            try {
                c.close()
            } catch (e: Exception) {
            }
        }
    }

    fun copy(inStream: InputStream?, outStream: OutputStream?) {
        if ((null != inStream) && (null != outStream)) {
            // Copies in 8 KB chunks until read returns -1, then flushes; neither stream is closed,
            // and a null stream makes this a no-op.
            val buf = ByteArray(8 * 1024)
            var len: Int
            while ((inStream.read(buf).also { len = it }) != -1) {
                outStream.write(buf, 0, len)
            }
            outStream.flush()
        }
    }

    fun getPlacementModel(placementId: String?): Int {
        // Returns -1 when no placement is found for the id.
        return PlacementUtils.getPlacement(placementId)?.model ?: -1
    }


    fun openAppWithPkgName(context: Context?, uri: String?): Boolean {
        // Tries a fixed package first; if that fails, it retries with no package but still returns
        // false, so true means only that the first attempt succeeded.
        return if (IntentOpener.openUrlWithPackage(context, uri, "com.android.vending")) {
            true
        } else {
            IntentOpener.openUrlWithPackage(context, uri, null)
            false
        }
    }

    fun getWebView(cid: String?): BaseWebView? {
        // Null when no holder is registered for cid or the holder has no web view.
        return AdRegistry.getAdByKey(cid)?.webView
    }

    fun destroyAll(key: String?) {
        WebControllerManager.destroyControllers(key)
    }

    fun isScreenOn(mContext: Context?): Boolean {
        // A null context reports the screen as off.
        return mContext?.let { ScreenUtils.isScreenOn(it) } ?: false
    }

    // returns the id of the first placement with model 1
    fun getMainOWPlacementId(): String {
        // Which placement wins follows placementMap's iteration order; an empty string means no
        // placement has model 1.
        return PlacementUtils.placementMap.values.firstOrNull() { it.model == 1 }?.id ?: ""
    }

    fun hasUsagePermission(context: Context): Boolean {
        return PermissionUtils.checkUsagePermission(context)
    }

    fun openPermissionSettings() {
        val context: Context = ContextUtils.getApplication()
        // Two manufacturers get a vendor permission screen opened by explicit component, and other
        // devices get the app's details settings; if any start throws, the catch opens the details
        // settings instead.
        try {
            // 华为手机跳转到安全中心打开权限
            if ("huawei" == DeviceInfoProvider.getDeviceInfo().manufacturer) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("packageName", context.packageName)
                val comp = ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity")
                intent.setComponent(comp)
                context.startActivity(intent)
                return
            }

            // OPPO手机跳转到安全中心打开权限
            if ("oppo" == DeviceInfoProvider.getDeviceInfo().manufacturer) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("packageName", context.packageName)
                val comp = ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity")
                intent.setComponent(comp)
                context.startActivity(intent)
                return
            }
            if ("xiaomi" == DeviceInfoProvider.getDeviceInfo().manufacturer) {
                // This branch only runs the usage permission check and opens no screen.
                PermissionUtils.checkUsagePermission(context)
                return
            }
            val tag = IntentOpener.TAG
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:${context.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

        } catch (e: Exception) {
            val tag = IntentOpener.TAG
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.parse("package:${context.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    fun getControllerPid(key: String?): String? {
        val holder = AdRegistry.getAdByKey(key)
        // Null when no holder is registered for the key.
        return holder?.pid
    }
}
