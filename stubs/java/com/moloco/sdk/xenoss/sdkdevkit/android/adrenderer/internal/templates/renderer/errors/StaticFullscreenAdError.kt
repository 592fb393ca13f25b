// Stands in for a Moloco SDK-internal template error group StaticFullscreenAdError (WebView net:: error descriptions the registry keys on).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class StaticFullscreenAdError(
    override val description: String
) : TemplateError(
    code = -7,
    description = description,
    retryable = false,
    reportable = true
) {
    public data object LoadFailed : StaticFullscreenAdError(description = "STATIC_FULLSCREEN_AD_LOAD_FAILED")
}
