/*
 * Shows an ad page in a WebView with a ten-second countdown, and reports the ad's shown and closed
 * events to a listener. onCreate builds the views and WebView clients first, then reads the
 * placement and unit extras, fetches the listener from AdListenerCache, loads the unit value as
 * the page URL and reports the ad as shown. Each page start restarts the countdown coroutine,
 * which shows the close button on its fifth tick. Navigation passes through handleUrlScheme, which
 * hands most links to other activities. onDestroy stops the countdown and reports the ad as
 * closed.
 */
package com.torrerix.appluckadapter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fd.fdadbase.data.AdInfo
import velmetro.AdListenerCache
import StringLookup.StringDecoder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads.mediation.AdEventListener
import app.ads.mediation.ReadyAd

class AppLuckWdActivity : AppCompatActivity(R.layout.appluackadapter_activity_app_luck_wd){
    private lateinit var closeButton: ImageView

    private lateinit var webView: WebView

    private lateinit var countText: TextView

    private var job: Job? = null

    /**
     * Ticks counted so far. It is never reset, so a countdown restarted by a new page resumes from
     * the current value rather than from zero.
     */
    private var count = 0

    private var url = ""

    private var jumpUrl = ""

    private var currentUrl = ""

    private var placementId = ""

    private var adUnit = ""

    /**
     * Handed to the listener's callbacks. getAdInfo reads the adInfo field at call time, and
     * isReady is always true.
     */
    private val adStateListener = object : ReadyAd {
        override fun getAdInfo(): AdInfo {
            return adInfo
        }

        override fun isReady(): Boolean {
            return true
        }
    }

    private var adSession: AdEventListener? = null

    private var adInfo = AdInfo()


    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that becomes false. A
     * blank name returns false without asking the PackageManager.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        if (packageName.isBlank()) return false
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
    private fun initViews() {
        closeButton = findViewById(R.id.close)
        webView = findViewById(R.id.web_view)
        countText = findViewById(R.id.count)

        closeButton.setOnClickListener {
            finish()
        }

        with(webView.settings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            allowFileAccess = false
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportMultipleWindows(false)
            databaseEnabled = true
            setGeolocationEnabled(true)
            textZoom = 100
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Records the page being loaded. The progress callback compares it with url.
                currentUrl = url ?: ""
                if (!this@AppLuckWdActivity::closeButton.isInitialized) {
                    closeButton = findViewById(R.id.close)
                }
                // Every page start, redirects included, cancels and relaunches the countdown.
                showCloseButton()
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // True means the app handled the link and the WebView does not load it. False lets
                // the WebView load the link itself.
                return handleUrlScheme(url) || super.shouldOverrideUrlLoading(view, request)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress >= 100 && currentUrl == url) {
                }
            }
        }
        // 添加下载监听器
        webView.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(StringDecoder.decode("", ""), Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }
    private fun loadTargetUrl() {
        jumpUrl = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        // A blank url loads nothing and leaves the WebView empty.
        if (!url.isBlank()) {
            webView.loadUrl(url)
        }
    }

    // Ten-second countdown; the close button appears after five seconds.
    private fun showCloseButton() {
        // Cancels any pending tick so that only one countdown coroutine runs at a time.
        job?.cancel()
        job = lifecycleScope.launch {
            // One tick per second: after the first tick, count is 1 and the text shows 9.
            delay(1000)
            count++
            countText.setText((10 - count).toString())
            // The close button appears after five ticks, about five seconds from the last restart.
            if (count == 5) {
                closeButton.visibility = View.VISIBLE
            }

            if (count < 10) {
                // Each tick schedules the next by calling this method again, so the loop is a
                // chain of one-shot coroutines.
                showCloseButton()
            } else if (count == 10) {
                // At count 10 the number is hidden and no further tick is scheduled.
                countText.visibility = View.INVISIBLE
                job?.cancel()
            }
        }
    }

    private fun openUrlInApp(url: String) {
        val  isTargetAppInstalled = isPackageInstalled(StringDecoder.decode("", ""))
        // If the package is installed, the intent is pinned to it. Otherwise the system chooses
        // any matching handler.
        if(isTargetAppInstalled){
            val intent = Intent(StringDecoder.decode("", ""), Uri.parse(url))
            intent.setPackage(StringDecoder.decode("", ""))
            startActivity(intent)
        }else{
            val intent = Intent(StringDecoder.decode("", ""), Uri.parse(url))
            startActivity(intent)
        }
    }

    private fun handleUrlScheme(url: String): Boolean {
        return when {
            // Links with any of these three prefixes are sent out as an intent. For links with the
            // first-checked prefix, that prefix is replaced before parsing. A missing handler is
            // caught and logged, and the link still counts as handled.
            url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", "")) -> {
                val intent = Intent(StringDecoder.decode("", "")).apply {
                    if (url.startsWith(StringDecoder.decode("", ""))) {
                        data = Uri.parse(url.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")))
                    } else {
                        data = Uri.parse(url)
                    }
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                true
            }

            url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", "")) -> {
                // Links with these two prefixes leave the WebView only if they contain the marker
                // string. Other links with these prefixes load in place.
                val isUrlMatch = url.contains(StringDecoder.decode("", ""))
                if (isUrlMatch) {
                    openUrlInApp(url)
                    true
                } else {
                    false
                }
            }

            else -> {
                // Every other link counts as handled even when launchBrowserIntent launches
                // nothing, so the WebView never loads it.
                launchBrowserIntent(url)
                true
            }
        }
    }

    private fun launchBrowserIntent(url: String) {
        val browserIntent = Intent(StringDecoder.decode("", "")).apply {
            this.data = Uri.parse(url)
            if (this.resolveActivityInfo(packageManager, 0)?.exported != true) {
                // apply is inline, so this return exits launchBrowserIntent itself. Nothing is
                // started when no activity resolves or the resolved one is not exported.
                return
            }
        }
        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(browserIntent)
    }

    private fun initAdFromIntent(){
        placementId = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        adUnit = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        adSession = AdListenerCache.getListener(placementId,adUnit)
        adInfo.adUnit = adUnit
        // url must be set before loadTargetUrl, which loads whatever url holds.
        url = adUnit
        loadTargetUrl()
        // adInfo.adUnit is set before this call, so getAdInfo already returns the unit. With no
        // cached listener, no events are reported.
        adSession?.onAdShown(adStateListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must exist before initAdFromIntent, because loadTargetUrl calls the lateinit
        // webView.
        initViews()
        initAdFromIntent()
    }

    override fun onBackPressed() {
        // super is not called, so Back only moves through the WebView history. With no history,
        // Back does nothing and the activity stays open.
        if (this::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
        // Mirrors the shown event from initAdFromIntent, using the same listener object.
        adSession?.onAdClosed(adStateListener)
    }

}
