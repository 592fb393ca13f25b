/*
 * Proxy failures as TemplateError subtypes sharing code -5, not retryable but reportable; each
 * description is its registry key.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class ProxyError(
    override val description: String
) : TemplateError(
    code = -5,
    description = description,
    retryable = false,
    reportable = true
) {
    public data object ERR_PROXY_CONNECTION_FAILED :
        ProxyError(description = "net::ERR_PROXY_CONNECTION_FAILED")
}
