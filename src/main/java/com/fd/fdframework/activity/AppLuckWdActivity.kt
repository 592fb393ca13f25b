/*
 * Loads a URL passed in the launching intent into a WebView and sends tracking events through
 * TrackerFacade when the page is opened, when it finishes loading, and when the activity is
 * destroyed. onCreate sets up the view and its clients before loadIntentUrl loads the page,
 * because loading needs webView already set. Links the page follows pass through
 * handleUrlOverride, which either hands the URL to another app with startActivityLogged or lets
 * the WebView load it. The load step, the client callbacks and trackEvent share startTime,
 * currentUrl, pageUrl and extraData.
 */
package com.fd.fdframework.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.fd.fdframework.R
import com.safedk.android.utils.Logger

import StringLookup.StringDecoder

import org.json.JSONObject

import app.http.TrackerFacade

import util.StringUtils

/**
 * Activity that displays a web page, handles URL redirection and
 * reports how long the page was viewed.
 */
class AppLuckWdActivity : AppCompatActivity(R.layout.activity_app_luck_wd) {

    /**
     * Null until initWebView runs; while it is null, onBackPressed falls back to the default
     * behavior.
     */
    private var webView: WebView? = null
    /**
     * Set only when a non-blank URL is loaded; zero means onDestroy sends no duration event.
     */
    private var startTime: Long = 0
    /**
     * Comes from the second intent extra and is attached to every tracked event; it stays empty
     * when that extra is missing.
     */
    private var extraData: String = ""
    /**
     * Updated by onPageStarted with the page now loading, so onProgressChanged can compare it with
     * currentUrl.
     */
    private var pageUrl: String = ""
    /**
     * The URL from the intent; completion is tracked only while the page shown is this one, not a
     * page reached by a later link.
     */
    private var currentUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadIntentUrl, which calls loadUrl on webView.
        initWebView()
        loadIntentUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (startTime > 0) {
            // Whole seconds, truncated: a 2900 ms view gives 2900 / 1000 = 2.
            val duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            trackEvent(StringDecoder.decode("", ""), duration.toString())
        }
    }

    override fun onBackPressed() {
        val wv = webView
        if (wv == null) {
            super.onBackPressed()
            return
        }
        // Walks back through the WebView history first, so the activity is left only when there is
        // no earlier page.
        if (wv.canGoBack()) {
            wv.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun initWebView() {
        val webView = findViewById<WebView>(R.id.web_view)
        this.webView = webView
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = true
            loadsImagesAutomatically = true
            cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(false)
            databaseEnabled = true
            setGeolocationEnabled(true)
            textZoom = 100
            allowUniversalAccessFromFileURLs = false
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Returning true stops the WebView from loading the URL; otherwise super decides
                // and the page loads in place.
                if (handleUrlOverride(url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageUrl = url ?: ""
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Each callback at 100 for the intent's page sends an event, so repeated callbacks
                // send repeated events.
                if (newProgress >= 100 && pageUrl == currentUrl) {
                    trackEvent(StringDecoder.decode("", ""))
                }
            }
        }
        // Downloads are not handled in the WebView; the URL goes out to another app as an intent.
        webView.setDownloadListener(DownloadListener { url, _, _, _, _ ->
            openDownload(url)
        })
    }

    private fun loadIntentUrl() {
        // Missing extras become empty strings, so a launch without a URL loads nothing and sends
        // no events.
        val url = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        val extras = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        extraData = extras
        if (!StringUtils.isBlank(url)) {
            currentUrl = url
            webView?.loadUrl(url)
            trackEvent(StringDecoder.decode("", ""))
            startTime = System.currentTimeMillis()
        }
    }

    /**
     * Checks the URL against groups of prefixes in order: the first group goes to an activity,
     * with one prefix rewritten when present; the second stays in the WebView unless it contains a
     * given substring, in which case openInPackage takes it; anything else goes to openDeepLink.
     */
    private fun handleUrlOverride(url: String): Boolean {
        if (
            StringUtils.startsWith(url, StringDecoder.decode("", ""), false) ||
            StringUtils.startsWith(url, StringDecoder.decode("", ""), false) ||
            StringUtils.startsWith(url, StringDecoder.decode("", ""), false)
        ) {
            startActivityLogged(this, Intent(StringDecoder.decode("", "")).apply {
                data = Uri.parse(
                    if (StringUtils.startsWith(url, StringDecoder.decode("", ""), false)) {
                        StringUtils.replace(
                            url,
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            false
                        )
                    } else {
                        url
                    }
                )
                // Needed so the target starts in its own task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
            return true
        }

        if (
            StringUtils.startsWith(url, StringDecoder.decode("", ""), false) ||
            StringUtils.startsWith(url, StringDecoder.decode("", ""), false)
        ) {
            // Without the substring the method returns false and the WebView loads the page
            // itself.
            if (StringUtils.contains(url, StringDecoder.decode("", ""), false)) {
                openInPackage(url)
                return true
            }
            return false
        }
        // Returns true even when openDeepLink starts nothing, so such URLs are never loaded in
        // place.
        openDeepLink(url)
        return true
    }

    private fun openDeepLink(url: String) {
        val intent = Intent(StringDecoder.decode("", ""), Uri.parse(url))
        val resolve = intent.resolveActivityInfo(packageManager, 0)
        // resolve is null when no activity matches; the intent is started only when a match exists
        // and is exported.
        if (resolve?.exported == true) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivityLogged(this, intent)
        }
    }

    private fun openInPackage(url: String) {
        // Targets a specific package when it is installed; otherwise the system picks any handler.
        if (isPackageInstalled(StringDecoder.decode("", ""))) {
            startActivityLogged(this, Intent(StringDecoder.decode("", ""), Uri.parse(url)).apply {
                setPackage(StringDecoder.decode("", ""))
            })
        } else {
            startActivityLogged(this, Intent(StringDecoder.decode("", ""), Uri.parse(url)))
        }
    }

    private fun openDownload(url: String) {
        startActivityLogged(this, Intent(StringDecoder.decode("", ""), Uri.parse(url)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun isPackageInstalled(packageName: String): Boolean {
        // A blank name returns false without asking the PackageManager.
        if (StringUtils.isBlank(packageName)) return false
        return try {
            // Throws NameNotFoundException when the package is absent, which maps to false.
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Builds a JSON object from the event name, an optional duration and extraData, sends it to
     * TrackerFacade and logs it. The duration key is added only when a duration is passed, so only
     * the onDestroy event carries one.
     */
    private fun trackEvent(event: String, duration: String? = null) {
        val json = JSONObject()
        json.put(StringDecoder.decode("", ""), event)
        duration?.let { json.put(StringDecoder.decode("", ""), it) }
        json.put(StringDecoder.decode("", ""), extraData)
        TrackerFacade.track(StringDecoder.decode("", ""), json)
        Log.i(StringDecoder.decode("", ""), StringDecoder.decode("", "") + json)
    }

    companion object {
        /** Starts an activity after logging the call; a null intent, or one that no app handles, is ignored. */
        @JvmStatic
        fun startActivityLogged(context: Context, intent: Intent?) {
            // Logs before the null check, so the call is logged even for a null intent.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
