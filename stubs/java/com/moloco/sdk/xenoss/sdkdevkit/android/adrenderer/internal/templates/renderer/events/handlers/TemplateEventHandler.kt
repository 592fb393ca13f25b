// Stands in for a Moloco SDK-internal interface: handles an event string sent by the ad template page.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers

interface TemplateEventHandler {
    fun handleEvent(event: String)
}
