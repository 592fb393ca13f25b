/*
 * Tears down the presenter's web controller by detaching owner and handler, resetting its state
 * and flags, and destroying it. The finally block clears the presenter's reference even when this
 * throws.
 */
package com.dorrezo.space.code

import com.dorrezo.space.log.DevLog

class DestroyIconAction(
    private val state: FullScreenAdPresenter
) : Function0<Unit> {
    override fun invoke() {
        try {
            state.controller?.run {
                owner = null
                lifecycleHandler = null
                this.state = 0
                resumed = false
                closed = false
                destroy()
            }
        } catch (th: Throwable) {
            DevLog.logW("call destroy icon: ${state.placementId}, failed: ${th.stackTraceToString()}")
        } finally {
            state.controller = null
        }
    }
}
