/*
 * Models template rendering failures and maps error strings onto them. Each subtype fixes a code
 * plus retry, report and fallback flags. The companion lazily builds a description-keyed map that
 * both fromDescription and getAll read.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.CertificateError.ERR_CERT_AUTHORITY_INVALID

/**
 * fallbackAllowed defaults to false, and no subtype shown passes it, so all of them report false.
 */
public sealed class TemplateError(
    public val code: Int,
    public open val description: String,
    public open val retryable: Boolean,
    public open val reportable: Boolean,
    public open val fallbackAllowed: Boolean = false
) {
    /**
     * Returned for any unregistered description; Int.MIN_VALUE sets its code apart from the 0, -5
     * and -9 used elsewhere.
     */
    public data object UndocumentedTemplateError : TemplateError(
        code = Int.MIN_VALUE,
        description = "UNKNOWN",
        retryable = false,
        reportable = true
    )

    public companion object {
        // Every known error, keyed by its description.
        private val registry: Map<String, TemplateError> by lazy {
            // associateBy keeps the last entry per description, so a duplicated description would
            // hide the earlier error.
            listOf(
                ERR_CERT_AUTHORITY_INVALID,
                ConnectionError.ConnectionClosed,
                ConnectionError.ConnectionRefused,
                ConnectionError.ConnectionReset,
                ConnectionError.ConnectionAborted,
                ConnectionError.ConnectionFailed,
                ConnectionError.ConnectionTimedOut,
                ConnectionError.InternetDisconnected,
                HostResolutionError.AddressInvalid,
                HostResolutionError.AddressUnreachable,
                HostResolutionError.NameNotResolved,
                ProxyError.ERR_PROXY_CONNECTION_FAILED,
                SslError.SslProtocolError,
                SslError.CertCommonNameInvalid,
                SslError.CertDateInvalid,
                SslError.SslVersionOrCipherMismatch,
                SslError.CertInvalid,
                StaticBannerAdError.LoadFailed,
                StaticBannerAdError.RenderFailed,
                RedirectError.ERR_TOO_MANY_REDIRECTS,
                StaticFullscreenAdError.LoadFailed,
                HttpError.InvalidResponse,
                HttpError.EmptyResponse,
                HttpError.InvalidChunkedEncoding
            ).associateBy { it.description }
        }

        public fun getAll(): Map<String, TemplateError> = registry

        public fun fromDescription(description: String): TemplateError {
            // Matching is exact: "net::ERR_TOO_MANY_REDIRECTS" yields
            // RedirectError.ERR_TOO_MANY_REDIRECTS, and any other spelling yields
            // UndocumentedTemplateError.
            return registry[description] ?: UndocumentedTemplateError
        }
    }
}
