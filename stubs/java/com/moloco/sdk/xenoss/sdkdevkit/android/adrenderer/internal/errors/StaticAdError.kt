// Stands in for a Moloco SDK-internal enum: the static-ad WebView errors the mappers handle.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

enum class StaticAdError {
    STATIC_AD_UNKNOWN_ERROR,
    STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR,
    STATIC_AD_WEBVIEW_RECEIVED_ERROR,
    STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR,
}
