/*
 * Redirect failures share code -9 and, unlike certificate and proxy errors, are marked retryable;
 * descriptions are registry keys.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class RedirectError(
    override val description: String
) : TemplateError(
    code = -9,
    description = description,
    retryable = true,
    reportable = true
) {
    public data object ERR_TOO_MANY_REDIRECTS :
        RedirectError(description = "net::ERR_TOO_MANY_REDIRECTS")
}
