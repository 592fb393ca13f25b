/*
 * Helpers for an ad's WebView: adding campaign parameters to URLs, comparing URLs, and running
 * JavaScript in the page. Events reach the page as calls to sdk.onMessage, and callback replies as
 * callbackId(json), with code 0 for success and -1 for failure. All scripts go through
 * runJsOnUiThread, which drops a null view or empty script and otherwise posts the evaluation to
 * the UI thread.
 */
package com.dorrezo.space.code

import android.text.TextUtils
import android.webkit.WebView
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.ThreadUtils
import com.dorrezo.space.web.BaseWebView
import org.json.JSONObject
import java.net.URI

object PlacementParser {

    fun evaluateJavascript(view: WebView, script: String) {
        view.evaluateJavascript(script, null)
    }

    /**
     * Adds tid and ptid only when they are positive, and cids only when it is non-empty. A null
     * campaign or any error returns the URL as built so far.
     */
    fun appendCampaign(url: String, t: Campaign?):String{
        var u = url
        try {
            t?.run {
                if (tid > 0) u = UrlParams.appendQueryParam(u, "tid", tid.toString())
                if (ptid > 0) u = UrlParams.appendQueryParam(u, "ptid", ptid.toString())
                if (!cids.isNullOrEmpty()) u = UrlParams.appendQueryParam(u, "cids",cids)
            }
        } catch (e: Throwable) {
            /* ignored */
        }
        return u
    }

    fun isSameUrl(url1: String?, url2: String?): Boolean {
        try {
            val uri1 = URI(url1)
            val uri2 = URI(url2)
            return TextUtils.equals(uri1.scheme, uri2.scheme) &&
                    TextUtils.equals(uri1.authority, uri2.authority) &&
                    TextUtils.equals(uri1.path, uri2.path)
        } catch (e: Exception) {
            return false
        }
    }


    public fun reportWvEvent(placeHolder: BaseWebController?, event: String) {
        DevLog.logI("t3 reportWvEvent: $event")
        placeHolder?.let {
            // The event name goes inside double quotes exactly as given, so it must not contain a
            // double quote.
            val eventJs = "sdk.onMessage({ type: \"$event\"})"
            runJsOnUiThread(it.webView, eventJs)
        }

    }



    /** Tells the page the user's privacy choice ("privacy.accept" / "privacy.deny"). */
    fun sendPrivacyEvent(holder: BaseWebController?, event: String) {
        reportWvEvent(holder, event)
    }

    /**
     * Sends {"code":0,"data":obj} on success or {"code":-1} on failure. With no callback id,
     * nothing is sent.
     */
    fun invokeJsCallback(view: BaseWebView?, callbackId: String?, obj: Any?, success: Boolean) {
        try {
            if (!callbackId.isNullOrEmpty()) {
                val jsCallback = JSONObject()
                jsCallback.put("code", if (success) 0 else -1)
                if (success) {
                    // Putting a null obj into org.json leaves the data key out.
                    jsCallback.put("data", obj)
                }
                invokeCallbackResult(view,callbackId, jsCallback.toString())
            } else {
                DevLog.logI("t3" + " invokeJSCallback -- no callbackId provided")
            }
        } catch (e: Exception) {
            DevLog.logW("t3 Exception in callback to JS: $e")
        }
    }

    /**
     * Sends a failure reply to the callback on the WebView of the ad registered for pid. Does
     * nothing if there is no such ad or WebView.
     */
    fun executeJsById(pid: String?, callback: String?) {
        val perform = AdRegistry.getAdByKey(pid)
        if (perform != null) {
            val webView = perform.webView
            if (webView != null) {
                invokeJsCallback(webView, callback, null, false)
            }
        }
    }

    /**
     * Sends a success reply carrying data to the callback on the WebView of the ad registered for
     * pid. Does nothing if there is no such ad or WebView.
     */
    fun invokeJsCallbackWithData(pid: String?, callback: String?, data: Any?) {
        val perform = AdRegistry.getAdByKey(pid)
        if (perform != null) {
            val webView = perform.webView
            if (webView != null) {
                invokeJsCallback(webView, callback, data, true)
            }
        }
    }

    /**
     * The result is JSON text, so the statement is a direct call such as cb1({"code":-1}).
     */
    fun invokeCallbackResult(view: BaseWebView?, callbackId: String, result: String) {
        val jsStatement = "$callbackId($result)"
        view?.let {
            runJsOnUiThread(view,jsStatement)
        }?: DevLog.logW("t3" + " No available WebView to execute js")

    }


    /**
     * The lock covers only the posting step; the script itself runs later on the UI thread.
     */
    @Synchronized
    fun runJsOnUiThread(view: WebView?, js: String?) {
        if (view == null || js.isNullOrEmpty()) {
            return
        }
        ThreadUtils.runOnUiThread(Runnable {
            evaluateJavascript(view, js)
        })
    }
}
