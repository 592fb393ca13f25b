// Stands in for a Moloco SDK-internal template error group ConnectionError (WebView net:: error descriptions the registry keys on).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class ConnectionError(
    override val description: String
) : TemplateError(
    code = -1,
    description = description,
    retryable = true,
    reportable = true
) {
    public data object ConnectionClosed : ConnectionError(description = "net::ERR_CONNECTION_CLOSED")
    public data object ConnectionRefused : ConnectionError(description = "net::ERR_CONNECTION_REFUSED")
    public data object ConnectionReset : ConnectionError(description = "net::ERR_CONNECTION_RESET")
    public data object ConnectionAborted : ConnectionError(description = "net::ERR_CONNECTION_ABORTED")
    public data object ConnectionFailed : ConnectionError(description = "net::ERR_CONNECTION_FAILED")
    public data object ConnectionTimedOut : ConnectionError(description = "net::ERR_CONNECTION_TIMED_OUT")
    public data object InternetDisconnected : ConnectionError(description = "net::ERR_INTERNET_DISCONNECTED")
}
