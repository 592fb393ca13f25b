/*
 * Banner impression helpers: attaching the layout listener that starts the visibility checks, and
 * the 20%-of-area test those listeners use.
 */
package com.dorrezo.space.code

import android.graphics.Rect
import android.view.View

object BannerUtils {

    fun attachLayoutListener(
        banner: PlacementTemplateView?,
        innerShowed: ShowedCallbackAction
    ) {
        // A null banner is ignored, so no shown callback is ever set up for it.
        if (banner != null) {
            val js = BannerLayoutListener(banner, innerShowed)
            val n = banner.jsBridge
            val view = n.webView
            view.addOnLayoutChangeListener(js)
            n.javaScriptListener = js
        }
    }

    /**
     * True if the view's visible area is greater than or equal to 20% of its total area
     */
    fun isViewVisible(view: View): Boolean {
        val rect = Rect()
        val isVisible = view.getGlobalVisibleRect(rect)
        if (!isVisible) return false
        val visibleArea = rect.width() * rect.height()
        val totalArea = view.width * view.height
        // For a 100x200 view (20,000 px), the visible rect must be at least 4,000 px, for example
        // 100x40. A zero-size view passes whenever getGlobalVisibleRect returns true, because 0 >=
        // 0.
        return visibleArea >= totalArea * 0.2
    }
}
