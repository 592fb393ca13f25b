/*
 * Schedules the init success notice through runOnMainThread instead of calling the listener
 * directly.
 */
package com.dorrezo.space.code

import com.dorrezo.space.InitListener
import com.dorrezo.space.utils.runOnMainThread

class InitSuccessDispatcher(private val listener: InitListener?) : () -> Unit {

    override fun invoke() {
        runOnMainThread(InitSuccessTask(listener))
    }
}
