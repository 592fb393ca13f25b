// Stands in for a Moloco SDK-internal template error group StaticBannerAdError (WebView net:: error descriptions the registry keys on).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class StaticBannerAdError(
    override val description: String
) : TemplateError(
    code = -6,
    description = description,
    retryable = false,
    reportable = true
) {
    public data object LoadFailed : StaticBannerAdError(description = "STATIC_BANNER_AD_LOAD_FAILED")
    public data object RenderFailed : StaticBannerAdError(description = "STATIC_BANNER_AD_RENDER_FAILED")
}
