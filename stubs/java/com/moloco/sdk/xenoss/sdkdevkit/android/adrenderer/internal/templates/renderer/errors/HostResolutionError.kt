// Stands in for a Moloco SDK-internal template error group HostResolutionError (WebView net:: error descriptions the registry keys on).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class HostResolutionError(
    override val description: String
) : TemplateError(
    code = -2,
    description = description,
    retryable = true,
    reportable = true
) {
    public data object AddressInvalid : HostResolutionError(description = "net::ERR_ADDRESS_INVALID")
    public data object AddressUnreachable : HostResolutionError(description = "net::ERR_ADDRESS_UNREACHABLE")
    public data object NameNotResolved : HostResolutionError(description = "net::ERR_NAME_NOT_RESOLVED")
}
