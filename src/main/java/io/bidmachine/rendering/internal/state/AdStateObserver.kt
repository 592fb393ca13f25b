/*
 * Coroutine scope whose lifetime follows one AdState: it listens for that state's Destroyed event,
 * then cancels itself and unregisters.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.CoroutineDispatchers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal class AdStateObserver(
    private val adState: AdState,
    coroutineDispatchers: CoroutineDispatchers
) : CoroutineScope, AdStateListener {

    /**
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + coroutineDispatchers.main

    init {
        // A state that is already destroyed will not deliver Destroyed to a new observer, so the
        // scope is cancelled right away instead of registering.
        if (adState.isDestroyed()) {
            cancel()
        } else {
            adState.addObserver(this)
        }
    }

    override fun onAdStateChanged(source: AdState, event: AdStateEvent) {
        if (event == AdStateEvent.Destroyed && adState == source) {
            cancel()
            source.removeObserver(this)
        }
    }
}
