package com.dorrezo.space.code

import android.content.Context
import com.dorrezo.space.DorrezoError
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ErrorUtils
import com.dorrezo.space.web.BaseWebView

class PlacementTemplateView(context: Context, pid: String) : BaseWebController(context, pid) {

    val jsBridge = WebViewListenerHolder(webView)

    /** The banner's listener; the page's load reports reach it through lifecycleHandler. */
    var listener: PlacementTemplateEventListener? = null
        set(value) {
            field = value
            lifecycleHandler = value?.let { TemplateLoadCallback(it) }
        }

    val view: BaseWebView
        get() = webView

    fun load() = loadOnMainThread()
    var isReady = false

    /**
     * The URL lives in the placement's tml; it is empty, and setUrl does nothing, while there is
     * no placement.
     */
    override var url: String
        get() = placementHolder.value?.tml ?: ""
        set(url) {
            placementHolder.value?.setTml(url)
        }


    override fun onAdEvent(failUrl: String?, code: Int?, msg: String?) {
        DevLog.logE("onReceivedError mUrl: $url, failUrl: $failUrl, code: $code, msg: $msg")
        // Errors for other URLs are ignored. Only a failure of this page sets state 3 and reports
        // a load error.
        if (PlacementParser.isSameUrl(url,failUrl)){
            state = 3
            resumed = false
            val error = ErrorUtils.getLoadErrorWithMsg(
                pid,
                "Placement template load failed"
            )
            lifecycleHandler?.onError(error)
        }
    }
}

/**
 * The template page's reports as the banner hears them: the first "loaded" is the load, a later
 * one (the page opening its landing page) is a click.
 */
class TemplateLoadCallback(private val listener: PlacementTemplateEventListener) : LoadCallback {
    private var loaded = false

    override fun onLoaded() {
        if (loaded) {
            listener.onClicked()
        } else {
            loaded = true
            listener.onLoaded()
        }
    }

    override fun onShown() {}

    override fun onClosed() {}

    override fun onFailed(error: DorrezoError) {
        listener.onLoadFailed(error)
    }
}
