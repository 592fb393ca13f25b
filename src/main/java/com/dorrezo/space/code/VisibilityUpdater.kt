/*
 * Shows the container's floating button when the controller needs a reload and hides it otherwise.
 * A needed reload also marks the page paused, which happens even when there is no container.
 */
package com.dorrezo.space.code

import android.view.View

class VisibilityUpdater(
    private val controller: WebPlacementAd,
    private val host: BaseWebPage
) : () -> Unit {

    override fun invoke() {
        val needsReload = controller.needsReload

        if (needsReload) {
            host.paused = true
        }

        val container = host.container ?: return
        container.floatingButton?.apply {
            this.visibility = if (needsReload) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
