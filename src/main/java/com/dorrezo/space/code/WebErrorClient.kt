/*
 * Routes WebView navigations and load errors for a BaseWebController. When the controller has a
 * pid, shouldOverrideUrlLoading hands custom and external schemes to IntentOpener and keeps the
 * rest in the WebView. The request-based onReceivedError reports each failing request to the
 * controller's onAdEvent. The older overload only delegates to super.
 */
package com.dorrezo.space.code

import android.annotation.TargetApi
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.Locale

class WebErrorClient(private val webController: BaseWebController) : WebViewClient() {
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val tag: String = IntentOpener.TAG
        val pid: String? = webController.pid
        var uri = request.getUrl()
        // Without a pid, a URL or a scheme, the WebView's default handling applies.
        if (pid != null && uri != null && uri.getScheme() != null) {
            val schemeLower = uri.getScheme()!!.lowercase(Locale.getDefault())
            // Local and in-page schemes stay inside the WebView. Every other scheme, including
            // http and https, may be handed off below.
            if (!("about" == schemeLower || "file" == schemeLower || "blob" == schemeLower || "data" == schemeLower || ("javascript" == schemeLower) || "chrome" == schemeLower)) {
                try {
                    if ("nativebrowser" == schemeLower || "nativewebview" == schemeLower) {
                        val url = uri.getQueryParameter("url")
                        if (!TextUtils.isEmpty(url)) {
                            if ("nativebrowser" == schemeLower) {
                                IntentOpener.openBrowser(url)
                                return true
                            } else {
                                IntentOpener.openWebPage(0, pid, url, null)
                                return true
                            }
                        }
                    }
                    // If either opener claims the URI, the WebView does not load it. Otherwise it
                    // loads normally.
                    if (IntentOpener.openGooglePlay(uri) || IntentOpener.openIntentByUri(uri, schemeLower)) {
                        return true
                    }
                } catch (e: Exception) {
                    // After a failure is logged under the IntentOpener tag, the WebView falls back
                    // to its default handling.
                    Log.w(tag, "Error processing intent and APK", e)
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Every failing request is reported, subresources included, because isForMainFrame is not
        // checked.
        val url = request.url.toString()
        val code: Int = error.getErrorCode()
        val description = error.description.toString()
        webController.onAdEvent(url, code, description)
        super.onReceivedError(view, request, error)
    }
}
