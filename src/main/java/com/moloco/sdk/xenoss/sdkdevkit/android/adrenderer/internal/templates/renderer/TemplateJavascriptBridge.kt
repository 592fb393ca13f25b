/*
 * Exposes three methods to JavaScript in a template's WebView: a fixed SDK version string, logging
 * under one tag, and forwarding raw event strings to the injected TemplateEventHandler.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

import android.webkit.JavascriptInterface
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.TemplateEventHandler

internal class TemplateJavascriptBridge(
    private val eventHandler: TemplateEventHandler
) {
    @JavascriptInterface
    fun sdkVersion(): String = "4.4.0"

    @JavascriptInterface
    fun log(message: String) {
        MolocoLogger.info(logTag, message)
    }

    @JavascriptInterface
    fun onEvent(event: String) {
        // The event string is passed on unparsed, and the handler does all interpretation.
        eventHandler.handleEvent(event)
    }

    companion object {
        const val logTag = "TemplateJavascript"
    }
}
