/*
 * On each scroll in the view tree, checks whether the banner's web view has become at least 20%
 * visible. At the first visible result it detaches itself through the bridge and fires the shown
 * callback.
 */
package com.dorrezo.space.code

import android.view.ViewTreeObserver
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.web.BaseWebView

class BannerScrollListener(
    private val view: BaseWebView,
    private val banner: PlacementTemplateView,
    private val showedCallback: ShowedCallbackAction
) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        try {
            if (BannerUtils.isViewVisible(view)) {
                DevLog.logD("OnScrollChangedListener banner:${banner.pid}, size: ${banner.adSize}, visible, remove listener")
                // Detached before the callback so that later scrolls do not fire it again.
                banner.jsBridge.removeScrollListener(this)
                showedCallback.invoke()
            } else {
                DevLog.logD("OnScrollChangedListener banner: ${banner.pid}, size: ${banner.adSize}, invisible")
            }
        } catch (e: Throwable) {

        }
    }
}
