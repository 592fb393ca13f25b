/*
 * Removes the container's load-failed view when both the container and that view exist.
 */
package com.dorrezo.space.code

class ViewRemover(private val host: BaseWebPage) : () -> Unit {

    override fun invoke() {
        val container = host.container ?: return
        container.loadFailedView
            ?.let(container::removeView)
    }
}
