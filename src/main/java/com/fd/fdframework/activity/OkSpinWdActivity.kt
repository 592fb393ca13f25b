/*
 * Hosts a WebView that opens a URL passed in the launching intent, gives the page a JavaScript
 * bridge, and reports tracking events through TrackerFacade. onCreate must call initWebView before
 * readIntentExtras, because readIntentExtras loads the URL into the webView that initWebView
 * assigns. Three events are reported: one when loading begins, one when the requested page reaches
 * full progress, and one on destroy with the stay time in seconds. The WebViewClient records which
 * page is loading in currentUrl, and the WebChromeClient compares it with the requested url before
 * reporting completion.
 */
package com.fd.fdframework.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.http.TrackerFacade
import com.fd.fdframework.R
import velmetro.JsBridge as OkSpinJavascriptInterface
import StringLookup.StringDecoder.decode
import org.json.JSONObject
import util.StringUtils

class OkSpinWdActivity : AppCompatActivity(R.layout.activity_okspin_wd) {

    private lateinit var webView: WebView
    /**
     * Stays 0 unless a URL was loaded, which lets onDestroy skip the stay-time report.
     */
    private var startTime = 0L
    private var url: String = ""
    private var tag: String = ""
    private var currentUrl: String = ""

    /**
     * Builds the event properties from the stage, the optional stay time and the tag from the
     * intent; a null stayTime leaves its key out entirely.
     */
    private fun reportEvent(stage: String, stayTime: String?) {
        val props = JSONObject().apply {
            put(decode("", ""), stage)
            stayTime?.let { put(decode("", ""), it) }
            put(decode("", ""), tag)
        }
        TrackerFacade.track(decode("", ""), props)
        Log.i(decode("", ""), "" + decode("", "") + props)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView = findViewById(R.id.web_view)
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            @Suppress("DEPRECATION")
            allowFileAccess = true

            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(false)
            setDatabaseEnabled(true)
            setGeolocationEnabled(true)
            textZoom = 100
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
        }


        // The bridge object gets this activity, and page scripts reach it under the name returned
        // by decode.
        webView.addJavascriptInterface(OkSpinJavascriptInterface(this), decode("", ""))

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Updated on every page start, so if a different page starts than the one
                // requested, the completion check below no longer matches.
                currentUrl = url ?: ""
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Report only once the page that was requested has fully loaded
                if (newProgress >= 100 && currentUrl == url) {
                    // Nothing here stops repeats, so every progress callback at 100 while the URLs
                    // match sends another completion event.
                    reportEvent(decode("", ""), null)
                }
            }
        }
    }

    private fun readIntentExtras() {
        val extraUrl = intent.getStringExtra(decode("", "")) ?: ""
        tag = intent.getStringExtra(decode("", "")) ?: ""
        // A missing or empty URL loads nothing, reports nothing and leaves startTime at 0.
        if (!StringUtils.isEmpty(extraUrl)) {
            url = extraUrl
            webView.loadUrl(extraUrl)
            reportEvent(decode("", ""), null)
            // Set only after a load starts, so the stay time is measured from the start of
            // loading.
            startTime = System.currentTimeMillis()
        }
    }

    /**
     * Back first steps through the page's own history and closes the activity only when there is
     * none, or when the WebView was never set up.
     */
    override fun onBackPressed() {
        if (!this::webView.isInitialized) {
            super.onBackPressed()
        } else {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWebView()
        readIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (startTime > 0) {
            // Integer division truncates: a stay of 61,500 ms is reported as "61", and a stay
            // under one second as "0".
            val seconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            reportEvent(decode("", ""), seconds.toString())
        }
    }

}
