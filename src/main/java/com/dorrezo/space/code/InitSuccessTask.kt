/*
 * Calls onInitSuccess on the listener, and does nothing when it is null.
 */
package com.dorrezo.space.code

import com.dorrezo.space.InitListener

class InitSuccessTask(
    private val listener: InitListener?
) : () -> Unit {

    override fun invoke() {
        listener?.onInitSuccess()
    }
}
