/*
 * Unless the activity is destroyed, marks the page paused and shows the container's load-failed
 * view, wired to an OwnerInvoker for the host.
 */
package com.dorrezo.space.code

import com.dorrezo.space.utils.ContextUtils

class DestroyedCheck(private val host: BaseWebPage) : () -> Unit {
    override fun invoke() {
        if (ContextUtils.isDestroyed(host.activity)) return

        host.paused = true

        host.container?.showLoadFailed(OwnerInvoker(host))
    }
}
