// Stands in for a Moloco SDK-internal template error group SslError (WebView net:: error descriptions the registry keys on).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class SslError(
    override val description: String
) : TemplateError(
    code = -3,
    description = description,
    retryable = false,
    reportable = true
) {
    public data object SslProtocolError : SslError(description = "net::ERR_SSL_PROTOCOL_ERROR")
    public data object CertCommonNameInvalid : SslError(description = "net::ERR_CERT_COMMON_NAME_INVALID")
    public data object CertDateInvalid : SslError(description = "net::ERR_CERT_DATE_INVALID")
    public data object SslVersionOrCipherMismatch : SslError(description = "net::ERR_SSL_VERSION_OR_CIPHER_MISMATCH")
    public data object CertInvalid : SslError(description = "net::ERR_CERT_INVALID")
}
