/*
 * Loads a URL handed over in the launching intent into a WebView and reports page events, with the
 * intent's source value, through TrackerFacade. onCreate must configure the WebView before
 * loadIntentUrl uses it. The WebViewClient records each page's URL as it starts, and the
 * WebChromeClient reports an event when loading reaches 100% if that URL still equals the initial
 * one. onDestroy reports the stay time in whole seconds if a page was loaded, and Back steps
 * through WebView history before closing the activity.
 */
package com.fd.fdframework.activity

import StringLookup.StringDecoder
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.fd.fdframework.R
import org.json.JSONObject
import util.StringUtils
import app.http.TrackerFacade

class CommonWdActivity : AppCompatActivity(R.layout.activity_common_wd) {

    /**
     * Assigned in setupWebView; onBackPressed checks initialization before touching it.
     */
    private lateinit var webView: WebView

    /**
     * URL of the page that most recently started loading; empty until the first onPageStarted.
     */
    private var pageUrl = ""
    /**
     * Stays empty when the intent carries no URL.
     */
    private var initialUrl: String = ""
    /**
     * Zero means nothing was loaded, which makes onDestroy skip the stay-time event.
     */
    private var startTime: Long = 0
    /**
     * Read from the intent and attached to every reported event.
     */
    private var source: String = ""

    /**
     * Builds a JSON payload of the action, the stay time (left out when null) and the source, then
     * sends and logs it.
     */
    private fun reportEvent(action: String, stayTime: String? = null) {
        val data = JSONObject().apply {
            put(StringDecoder.decode("", ""), action)
            stayTime?.let { put(StringDecoder.decode("", ""), it) }
            put(StringDecoder.decode("", ""), source)
        }
        TrackerFacade.track(StringDecoder.decode("", ""), data)
        Log.i(StringDecoder.decode("", ""), StringDecoder.decode("", "") + data)
    }

    private fun setupWebView() {
        webView = findViewById<WebView>(R.id.web_view)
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
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(false)
            databaseEnabled = true
            setGeolocationEnabled(true)
            textZoom = 100
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false

        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // The default result lets the WebView load the link itself instead of handing it
                // elsewhere.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A null URL becomes empty, so the later comparison with initialUrl still works.
                pageUrl = url.orEmpty()
            }
        }


        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // 加载完成且当前页面仍是初始链接时上报
                if (newProgress >= 100) {
                    // If the initial URL redirects or the user follows a link, pageUrl no longer
                    // matches and no load-complete event is sent.
                    if (pageUrl == initialUrl) {
                        reportEvent(StringDecoder.decode("", ""))
                    }
                }
            }
        }
    }

    private fun loadIntentUrl() {
        // A missing extra becomes empty, so nothing loads, no events fire and startTime stays 0.
        val url = intent.getStringExtra(StringDecoder.decode("", "")).orEmpty()
        source = intent.getStringExtra(StringDecoder.decode("", "")).orEmpty()
        if (!StringUtils.isEmpty(url)) {
            initialUrl = url
            webView.loadUrl(url)
            reportEvent(StringDecoder.decode("", ""))
            // The timer starts only after loading begins, so stay time counts from the load
            // request.
            startTime = System.currentTimeMillis()
        }
    }

    override fun onBackPressed() {
        // webView 尚未初始化时直接交给系统处理
        if (!::webView.isInitialized) {
            super.onBackPressed()
            return
        }
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWebView()
        loadIntentUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (startTime > 0) {
            // Integer division truncates; for example, 65,400 ms gives 65 seconds.
            val stayTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            reportEvent(StringDecoder.decode("", ""), stayTime.toString())
        }
    }
}
