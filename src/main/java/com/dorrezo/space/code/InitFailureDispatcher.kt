/*
 * Takes an init error and hands it to runOnMainThread wrapped in an InitFailureTask, so the
 * listener does not hear it on the calling thread.
 */
package com.dorrezo.space.code

import com.dorrezo.space.DorrezoError
import com.dorrezo.space.InitListener
import com.dorrezo.space.utils.runOnMainThread

class InitFailureDispatcher(private val listener: InitListener?) : (DorrezoError) -> Unit {

    override fun invoke(error: DorrezoError) {
        runOnMainThread(InitFailureTask(listener, error))
    }
}
