/*
 * Runs a web page inside GWebActivity. When not loaded it reuses a WebPlacementAd from AdRegistry
 * under errorMessage, and otherwise creates one for pageName. It sets itself as the holder's
 * owner, then loads the intent's Url or reloads a blank or state-3 page. On destroy it clears the
 * container and detaches from the holder, reloading the web view when not loaded or destroying the
 * holder when loaded.
 */
package com.dorrezo.space.code

import android.text.TextUtils
import com.dorrezo.space.component.GWebActivity
import com.dorrezo.space.log.DevLog

class WebActivityController(activity: GWebActivity) :
    BaseWebPage(activity, false) {

    /**
     * Null when the intent has no Url extra; initWebView then falls back to reloading.
     */
    private val url = activity.intent.getStringExtra("Url")

    /**
     * Unless loaded, reuses the holder registered under errorMessage. Otherwise a new holder is
     * created, and it is registered only when not loaded.
     */
    override fun createWebView() {
        if (!loaded) {
            AdRegistry.getAdByKey(errorMessage)?.let { it ->
                if (it is WebPlacementAd) {
                    webViewHolder = it
                }
            }
        }

        if (webViewHolder == null) {
            // pageName!! throws if pageName is null at the point where a new holder is needed.
            val craftAd =
                WebPlacementAd(
                    activity.applicationContext,
                    pageName!!
                )

            if (!loaded) {
                errorMessage?.let { key ->
                    AdRegistry.registryLazy.value[key] = craftAd
                }
            }

            webViewHolder = craftAd
        }

        webViewHolder?.apply {
            this.paused = true
            this.owner = this@WebActivityController
            this.closing.set(true)
        }
    }

    override fun initWebView() {
        val h = this.webViewHolder ?: return
        val state = h.state
        // A holder in state 4 or a closed holder leaves the page untouched.
        if (state == 4) {
            return
        }
        if (h.closed) {
            return
        }
        if (url != null) {

            h.loadUrl(url)
            return
        }
        if (state == 3 || TextUtils.equals(h.webView.url, "about:blank")) {
            h.webView.reload()
        }
    }

    override fun setupWebView() {

    }

    override fun showError(message: String) {

    }

    override fun onDestroy() {
        try {
            container?.let { cont ->
                cont.removeAllViews()
                cont.floatingButton = null
                cont.loadFailedView = null
            }
            container = null

            // The owner is cleared first so that the holder no longer refers to this destroyed
            // controller.
            webViewHolder?.owner = null
            webViewHolder?.apply {
                this.state = 0
                this.resumed = false
                this.closed = false
                if (!loaded) {
                    this.webView.reload()
                } else {
                    this.destroy()
                }
            }
        } catch (e: Throwable) {
            DevLog.logW("SecViewController destroy error: ", e)
        }
    }

}
