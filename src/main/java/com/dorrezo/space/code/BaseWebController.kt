/*
 * Owns one WebView for a placement id and drives its loading, resume and teardown. Construction
 * installs the error client and the "sdk" JavaScript bridge keyed by getControllerKey, and
 * registers the controller in AdRegistry under that key; destroy removes it again.
 * loadOnMainThread posts PlacementLoadAction, which either reuses a URL that is already loaded or
 * loads one built from url plus the did and adsize parameters.
 */
package com.dorrezo.space.code

import android.content.Context
import android.text.TextUtils
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.model.Placement
import com.dorrezo.space.utils.ContextUtils
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.utils.runOnMainThread
import com.dorrezo.space.web.BaseWebView
import java.net.URI
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseWebController(context: Context, val pid: String) {
    val webView: BaseWebView = BaseWebView(context)

    /**
     * Values as set here: 3 while a load is running, 2 when a loaded URL was reused, 4 after
     * destroy, 5 after a render error. resume maps 3 and 4 to 1 if visible, otherwise 0.
     */
    var state = 0
    var resumed = false

    var owner: BaseWebPage? = null
    private var controllerKey: String? = null
    /**
     * Lazy, so the lookup runs once on first use; the init block below is that first use, because
     * initializers run in text order.
     */
    val placementHolder = lazy<Placement?> { PlacementUtils.getPlacement(pid) }
    var campaign: Campaign? = null
    abstract var url: String
    var adSize: String? = null
    /**
     * Ensures the wv.resume event is reported at most once per controller.
     */
    val resumeSent = AtomicBoolean(false)
    val visible = AtomicBoolean(false)
    var lifecycleHandler: LoadCallback? = null
    var loadedUrl: String? = null

     fun loadOnMainThread() {
         // Without a resolved placement nothing is posted or loaded.
         placementHolder.value ?: return
         runOnMainThread(PlacementLoadAction(this))
    }
    private class PlacementLoadAction(
        private val controller: BaseWebController,
        ) : Function0<Unit> {
        override fun invoke() {
            controller.run {
                try {
                    lifecycleHandler?.onLoad()
                    // Skips a controller destroyed after this action was posted.
                    if (state == 4) {
                        return
                    }
                    // A URL that is already loaded counts as rendered, so state 2 and success are
                    // reported without loading again.
                    if (!TextUtils.isEmpty(controller.loadedUrl)) {
                        state = 2
                        lifecycleHandler?.onRenderedSuccess()
                        return
                    }
                    state = 3
                    lifecycleHandler?.onRenderStart()
                    controller.loadUrl(buildUrl(controller))
                } catch (th: Throwable) {
                    state = 5
                    DevLog.logW("rendering content failed: ${th.stackTraceToString()}")
                    lifecycleHandler?.onRenderedFailed(
                        ErrorUtils.getInitContentLoadError("render error: ${th.message}")
                    )
                }
            }
        }
    }

    abstract fun onAdEvent(event: String?, code: Int?, message: String?)

    open fun pause() {
        lifecycleHandler?.onPause()
    }

    open fun resume() {
        resumed = true
        var newState = state
        // A controller that is loading (3) or destroyed (4) becomes 1 when visible, otherwise 0;
        // every other state stays as it is.
        if (newState == 3 || newState == 4) {
            newState = if (visible.get()) 1 else 0
        }
        state = newState
        // wv.resume is sent only in state 1.
        if (newState == 1 && !resumeSent.get()) {
            PlacementParser.reportWvEvent(this, "wv.resume")
            resumeSent.set(true)
        }
        runOnMainThread(ClearHistoryAction(this))
        lifecycleHandler?.onResume()
    }

    private class ClearHistoryAction(
        private val controller: BaseWebController,
        ) : Function0<Unit> {
        override fun invoke() {
                try {
                    controller.webView.clearHistory()
                } catch (th: Throwable) {
                    DevLog.logW("call WebView clearHistory failed: ${th.stackTraceToString()}")
                }
        }
    }

     fun loadUrl(url: String) {
        DevLog.logD("BaseWebController loadUrl: $url")
            // loadedUrl is recorded before the load, so a later PlacementLoadAction treats this
            // URL as rendered whatever the load's outcome.
            loadedUrl = url
            webView.loadUrl(url)
    }

    fun destroy() {
        try {
            // Removes the entry under the same key the init block registered.
            AdRegistry.registryLazy.value.remove(getControllerKey())
            visible.set(false)
            state = 4
            webView.destroy()
        } catch (th: Throwable) {
            DevLog.logE("WebView destroy failed", th)
        }
    }

    fun getControllerKey(): String {
        var storeId: String? = controllerKey
        if (storeId == null) {
            // pid followed by hashCode; for example, pid "p1" with hash 42 gives "p142". It is
            // built once and then cached.
            val combinedId = "$pid${hashCode()}"
            controllerKey = combinedId
            storeId = combinedId
        }
        return storeId
    }

    init {
        try {
            webView.webViewClient = WebErrorClient(this)
            webView.addJavascriptInterface(JsBridge(getControllerKey()), "sdk")
            val holderNoteHolder = placementHolder.value
            val value = holderNoteHolder
            // Placements of type 1 get a transparent background (color 0).
            if (value != null && value.type == 1) {
                webView.setBackgroundColor(0)
            }
            AdRegistry.registryLazy.value[getControllerKey()] = this
        } catch (th: Throwable) {
            DevLog.logE(javaClass.simpleName, th)
            // Rethrowing makes construction itself fail after logging.
            throw th
        }
    }
    companion object {
        fun buildUrl(controller: BaseWebController): String {
           var str = controller.url
            var hasDeviceId = false
            try {
                // A parse failure leaves hasDeviceId false, so did may still be appended.
                val query = URI(str).query
                if (query != null && !TextUtils.isEmpty(query)
                    && !TextUtils.isEmpty(UrlParams.parseQuery(query)["did"])
                ) {
                    hasDeviceId = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // did is added only when the query lacks it, the ad-id check allows it, and the id is
            // non-empty.
            if (!hasDeviceId && PrivacyPermissionChecker.isAdIdPermitted) {
                val adInfo = AdvertisingIdHelper.getAdvertisingInfo(ContextUtils.getApplication())
                val deviceId =
                    if (adInfo == null) null else adInfo.id
                if (deviceId != null && deviceId.length != 0) {
                    str = UrlParams.appendQueryParam(str, "did", deviceId)
                }
            }
            // Stores the URL with did, so the next build finds did already present. adsize is not
            // stored, so it is appended on each build.
            controller.url = str
            val size = controller.adSize
            if (size == null || size.length == 0) {
                return str
            }
            return UrlParams.appendQueryParam(str, "adsize", size)
        }

    }
}
