/*
 * Classifies a caught exception by testing its runtime type against a fixed chain of cases.
 * Anything that matches no case becomes ErrorUnknown.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import java.io.IOException
import java.net.UnknownHostException

/**
 * Maps platform exceptions to [MediaDownloader.DownloadResult.DownloadError] values.
 */
internal fun toMediaError(e: Exception): MediaDownloader.DownloadResult.DownloadError {
    // The first matching branch wins. An SSLHandshakeException gives ErrorTls, and a
    // ConnectException, being a SocketException, gives ErrorConnection. A SocketTimeoutException
    // is not a SocketException, so it lands on ErrorIo.
    return when (e) {
        is UnknownHostException -> MediaDownloader.DownloadResult.DownloadError.ErrorHostNotFound
        is java.net.SocketException                              -> MediaDownloader.DownloadResult.DownloadError.ErrorConnection
        is javax.net.ssl.SSLHandshakeException -> MediaDownloader.DownloadResult.DownloadError.ErrorTls
        is IOException                       -> MediaDownloader.DownloadResult.DownloadError.ErrorIo       // Ensure IOException is after specific types
        is SecurityException                 -> MediaDownloader.DownloadResult.DownloadError.ErrorPermission
        is CustomException                   -> MediaDownloader.DownloadResult.DownloadError.ErrorCustom
        is NumberFormatException             -> MediaDownloader.DownloadResult.DownloadError.ErrorParse
        else                                 -> MediaDownloader.DownloadResult.DownloadError.ErrorUnknown
    }
}
