// Stands in for a Moloco SDK-internal template error group HttpError (WebView net:: error descriptions the registry keys on).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class HttpError(
    override val description: String
) : TemplateError(
    code = -4,
    description = description,
    retryable = true,
    reportable = true
) {
    public data object InvalidResponse : HttpError(description = "net::ERR_INVALID_RESPONSE")
    public data object EmptyResponse : HttpError(description = "net::ERR_EMPTY_RESPONSE")
    public data object InvalidChunkedEncoding : HttpError(description = "net::ERR_INVALID_CHUNKED_ENCODING")
}
