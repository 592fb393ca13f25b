/*
 * Tracks one layout-change listener and one scroll listener on a BaseWebView so both can be
 * detached in a single call. removeListeners unregisters whichever of them is set. Scroll
 * listeners are removed from the view's current ViewTreeObserver.
 */
package com.dorrezo.space.code

import android.view.View.OnLayoutChangeListener
import android.view.ViewTreeObserver.OnScrollChangedListener
import com.dorrezo.space.web.BaseWebView

/**
 * Holder for the listeners registered on a WebView, so they can be removed again
 */
class WebViewListenerHolder(
    val webView: BaseWebView
) {
    var javaScriptListener: OnLayoutChangeListener? = null

    var scrollListener: OnScrollChangedListener? = null

    fun removeScrollListener(listener: OnScrollChangedListener?) {
        // A null listener is skipped, so callers can pass the field without checking it.
        if (listener == null) {
            return
        }
        webView.getViewTreeObserver().removeOnScrollChangedListener(listener)
    }

    fun removeListeners() {
        if (javaScriptListener != null) {
            webView.removeOnLayoutChangeListener(javaScriptListener)
        }
        // Both fields are reset to null even when nothing was registered, so calling
        // removeListeners again does nothing.
        javaScriptListener = null

        if (scrollListener != null) {
            removeScrollListener(scrollListener)
        }
        scrollListener = null
    }
}
