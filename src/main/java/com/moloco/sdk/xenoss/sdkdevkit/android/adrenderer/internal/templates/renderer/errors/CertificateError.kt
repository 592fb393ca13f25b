/*
 * Certificate failures as TemplateError subtypes sharing code 0, never retried but reportable;
 * each description is its registry lookup key.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public sealed class CertificateError(
    override val description: String
) : TemplateError(
    code = 0,
    description = description,
    retryable = false,
    reportable = true
) {
    public data object ERR_CERT_AUTHORITY_INVALID :
        CertificateError(description = "net::ERR_CERT_AUTHORITY_INVALID")
}
