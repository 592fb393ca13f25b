package com.dorrezo.space.code

import android.content.Context
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ErrorUtils

class PlacementTemplateView(context: Context, pid: String) : BaseWebController(context, pid) {

    private val jsBridge = WebViewListenerHolder(webView)
    var isReady = false

    /**
     * The URL lives in the placement's tml; it is empty, and setUrl does nothing, while there is
     * no placement.
     */
    override val url: String
        get() = placementHolder.value?.tml ?: ""

    override fun setUrl(url: String) {
        placementHolder.value?.tml = url
    }

    override fun onAdEvent(failUrl: String?, code: Int?, msg: String?) {
        DevLog.logE("onReceivedError mUrl: $mUrl, failUrl: $failUrl, code: $code, msg: $msg")
        // Errors for other URLs are ignored. Only a failure of this page sets state 3 and reports
        // a load error.
        if (PlacementParser.isSameUrl(mUrl,failUrl)){
            state = 3
            isResumed = false
            val error = ErrorUtils.getLoadErrorWithMsg(
                mPid,
                "Placement template load failed"
            )
            lifecycleHandler?.onError(error)
        }
    }
}
