/*
 * Ad state exposing a lazily created coroutine scope on the main dispatcher that is cancelled when
 * this state is destroyed.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.CoroutineDispatchers

internal class AdStateHost(parent: String, val coroutineDispatchers: CoroutineDispatchers) :
    BaseAdState(parent) {

    val observer by lazy(LazyThreadSafetyMode.PUBLICATION) {
        AdStateObserver(this, coroutineDispatchers)
    }
}
