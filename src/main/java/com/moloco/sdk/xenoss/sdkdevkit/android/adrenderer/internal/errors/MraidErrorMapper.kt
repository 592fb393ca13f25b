/*
 * Rewrites an MraidError into the variant for the ad format that shows it, banner or fullscreen,
 * so a WebView failure is reported under the format that hit it. Each mapper folds the generic
 * constant and the other format's constant into its own format's constant. It returns constants
 * that already belong to its own format as they are. Both functions are pure and share no state.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/**
 * Example: MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR and MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
 * both become MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR. The when has no else branch, so a new
 * MraidError constant stops compilation until it is placed in both mappers.
 */
fun MraidError.toBannerError() =
    when (this) {
        MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        MraidError.MRAID_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        MraidError.MRAID_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        MraidError.MRAID_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        MraidError.MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        -> MraidError.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        // The internal timeout has no per-format variant, so it passes through unchanged.
        MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR -> MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR
        // Values that are already banner-specific, and the fullscreen activity show failure, are
        // returned as given, so applying the mapper twice gives the same result as applying it
        // once.
        MraidError.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        MraidError.MRAID_FULLSCREEN_AD_ACTIVITY_SHOW_FAILED_ERROR,
        -> this
    }

fun MraidError.toFullscreenError() =
    when (this) {
        MraidError.MRAID_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        MraidError.MRAID_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        MraidError.MRAID_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        MraidError.MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        MraidError.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        -> MraidError.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        // As in toBannerError, the timeout and the fullscreen-specific values, including the
        // activity show failure, stay unchanged.
        MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR -> MraidError.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR
        MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR,
        MraidError.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR,
        MraidError.MRAID_FULLSCREEN_AD_ACTIVITY_SHOW_FAILED_ERROR,
        -> this
    }
