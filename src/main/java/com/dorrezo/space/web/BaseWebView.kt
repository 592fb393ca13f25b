package com.dorrezo.space.web

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * The SDK's web view: JavaScript and DOM storage on, media plays without a gesture.
 */
@SuppressLint("SetJavaScriptEnabled")
open class BaseWebView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = false
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }
}
