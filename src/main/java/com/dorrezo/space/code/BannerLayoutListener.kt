/*
 * Waits for the banner's web view to be laid out. If at least 20% of the view is then on screen,
 * it fires the shown callback at once. Otherwise it hands over to a BannerScrollListener that
 * keeps checking on each scroll. In both branches this listener detaches itself on the first
 * layout change, so it runs only once.
 */
package com.dorrezo.space.code

import android.view.View
import com.dorrezo.space.log.DevLog

class BannerLayoutListener(
    private val banner: PlacementTemplateView,
    private val showedCallback: ShowedCallbackAction
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        try {
            if (BannerUtils.isViewVisible(v)) {
                // Removed before the callback so that a later layout change cannot report the
                // banner as shown a second time.
                banner.jsBridge.webView.removeOnLayoutChangeListener(this)
                DevLog.logD("onLayoutChange banner: ${banner.pid}, size: ${banner.adSize}, visible, remove listener")
                showedCallback.invoke()
            } else {
                DevLog.logD("onLayoutChange banner: ${banner.pid}, size: ${banner.adSize}, invisible, remove LayoutChangeListener, add ScrollChangedListener")
                banner.jsBridge.webView.removeOnLayoutChangeListener(this)
                // If banner.webView is null, no scroll listener is attached, so the shown callback
                // cannot fire from this branch.
                val view = banner.webView
                if (view != null) {
                    val scrollListener = BannerScrollListener(view, banner, showedCallback)
                    val bridge = banner.jsBridge
                    bridge.webView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                    bridge.scrollListener = scrollListener
                }
            }
        } catch (e: Throwable) {
        }
    }
}
