/*
 * Shows a web page in an activity with a countdown and a close button that appears partway
 * through. onCreate sets up the WebView first, then reads the intent extras, which choose the URL,
 * look up a cached listener and load the page. Each page start restarts a chain of one-second
 * countdown ticks. The listener gets the same ReadyAd wrapper around adInfo when the page is shown
 * and when the activity is destroyed.
 */
package com.torrerix.okspinadapter

import velmetro.AdListenerCache
import velmetro.JsBridge
import velmetro.StringTable
import android.annotation.SuppressLint
import android.graphics.Bitmap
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads.mediation.AdEventListener
import app.ads.mediation.ReadyAd

class OkSpinWdActivity : AppCompatActivity(R.layout.okspinadapter_activity_okspin_wd) {
    private lateinit var webView: WebView
    private var count = 0
    private var countdownJob: Job? = null
    private lateinit var closeButton: ImageView
    private lateinit var countText: TextView

    //控制器
    private var adController: AdEventListener? = null
    private var url: String = ""//广告链接
    private var titleName = ""//广告title
    private var currentUrl = ""
    private var appId = ""
    private var adUnit = ""

    private var adInfo: AdInfo = AdInfo()

    /**
     * Always reports ready and hands back the shared adInfo, so listeners receive the same object
     * on show and on close.
     */
    private val adCallback = object : ReadyAd {

        override fun getAdInfo(): AdInfo {
            return adInfo
        }

        override fun isReady(): Boolean {
            return true
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        closeButton = findViewById(R.id.close)
        countText = findViewById(R.id.count)
        webView = findViewById(R.id.web_view)
        closeButton.setOnClickListener {
            finish()
        }
        webView.settings.apply {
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
        // The bridge receives this activity, so page script can reach it under the name that
        // StringTable.decode returns.
        webView.addJavascriptInterface(
            JsBridge(this),
            StringTable.decode("", "")
        )
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // currentUrl tracks the most recent page start, and the progress callback compares
                // it with url.
                currentUrl = url ?: ""
                if (!::closeButton.isInitialized) closeButton = findViewById(R.id.close)
                // Every page start, redirects included, cancels and relaunches the countdown
                // without resetting count.
                startCountdown()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(
                view: WebView?, newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
                if (newProgress >= 100 && currentUrl != url) {

                }
            }
        }
    }

    private fun readIntentExtras() {
        appId = intent.getStringExtra(StringTable.decode("", "")) ?: ""
        adUnit = intent.getStringExtra(StringTable.decode("", "")) ?: ""
        // A non-blank ad unit takes priority: it is used directly as the page URL, and the page
        // and title extras are ignored.
        if (!adUnit.isBlank()) {
            adController = AdListenerCache.getListener(appId, adUnit)
            adInfo.adUnit = adUnit
            url = adUnit
        } else {
            val pageUrl = intent.getStringExtra(StringTable.decode("", "")) ?: ""
            titleName = intent.getStringExtra(StringTable.decode("", "")) ?: ""
            if (!pageUrl.isBlank()) {
                url = pageUrl
            }
        }
        // onAdShown can fire only on the ad unit path, because adController is set nowhere else.
        // On that path url is non-blank, so the page always loads.
        loadPageUrl()
        adController?.onAdShown(adCallback)
    }


    private fun loadPageUrl() {
        if (!url.isBlank()) {
            webView.loadUrl(url)
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        // Each run waits one second, increments count, shows 10 minus count and then relaunches
        // itself, so only one tick job runs at a time. For example, after the fifth tick the text
        // reads 5 and the close button becomes visible. At count 10 the text is hidden and the
        // chain stops.
        countdownJob = lifecycleScope.launch {
            delay(1000)
            count++
            countText.text = (10 - count).toString()
            if (count == 5) {
                closeButton.visibility = View.VISIBLE
            }
            if (count < 10) {
                startCountdown()
            } else if (count == 10) {
                countText.visibility = View.INVISIBLE
                countdownJob?.cancel()
            }
        }
    }

    override fun onBackPressed() {
        // Back only steps through web history; closing the activity is left to the close button.
        if (::webView.isInitialized) {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        readIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown chain is cancelled first, then a listener found on the ad unit path is
        // told the ad closed.
        countdownJob?.cancel()
        adController?.onAdClosed(adCallback)
    }

    override fun onResume() {
        super.onResume()
    }

}
