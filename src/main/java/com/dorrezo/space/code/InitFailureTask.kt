/*
 * Reports an init error to the listener; when the listener is null, it does nothing.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.InitListener

class InitFailureTask(
    private val listener: InitListener?,
    private val error: DorrezoError
) : () -> Unit {

    override fun invoke() {
        listener?.onInitFailed(error)
    }
}
