/*
 * Turns a format-neutral StaticAdError into the banner or fullscreen error type by pairing each of
 * its four constants with the constant of the same kind.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/**
 * The when is exhaustive with no else, so adding a StaticAdError constant fails compilation here
 * until it gets a banner counterpart.
 */
fun StaticAdError.toStaticBannerError(): StaticBannerAdError =
    when (this) {
        StaticAdError.STATIC_AD_UNKNOWN_ERROR -> StaticBannerAdError.STATIC_BANNER_AD_UNKNOWN_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR -> StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR -> StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_RECEIVED_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR -> StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
    }

/**
 * This uses the same one-to-one pairing as toStaticBannerError but returns a
 * StaticFullscreenAdError; for example, STATIC_AD_WEBVIEW_RECEIVED_ERROR becomes
 * STATIC_FULLSCREEN_AD_WEBVIEW_RECEIVED_ERROR.
 */
fun StaticAdError.toStaticFullscreenError(): StaticFullscreenAdError =
    when (this) {
        StaticAdError.STATIC_AD_UNKNOWN_ERROR -> StaticFullscreenAdError.STATIC_FULLSCREEN_AD_UNKNOWN_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR -> StaticFullscreenAdError.STATIC_FULLSCREEN_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR -> StaticFullscreenAdError.STATIC_FULLSCREEN_AD_WEBVIEW_RECEIVED_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR -> StaticFullscreenAdError.STATIC_FULLSCREEN_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
    }
