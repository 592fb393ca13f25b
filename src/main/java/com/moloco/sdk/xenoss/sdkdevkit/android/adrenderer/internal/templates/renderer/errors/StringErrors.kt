/*
 * Maps a raw error string to its registered TemplateError, else UndocumentedTemplateError.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

public fun String.toTemplateError(): TemplateError =
    TemplateError.fromDescription(this)
