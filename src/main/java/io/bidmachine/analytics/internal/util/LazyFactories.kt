/*
 * Holds three Dispatcher factories and runs each one only on the first read of its matching lazy
 * property, then caches the result. getInstance always returns one shared instance whose factories
 * call DispatcherHolder.
 */
package io.bidmachine.analytics.internal.util

import dispatch.Dispatcher
import dispatch.DispatcherHolder

internal class LazyFactories(
    private val firstFactory: () -> Dispatcher,
    private val secondFactory: () -> Dispatcher,
    private val thirdFactory: () -> Dispatcher
) {

    companion object {

        private val DEFAULT = LazyFactories(
            { DispatcherHolder.firstDispatcher() },
            { DispatcherHolder.secondDispatcher() },
            { DispatcherHolder.thirdDispatcher() }
        )

        fun getInstance(): LazyFactories = DEFAULT
    }

    private val firstDispatcher by lazy(firstFactory)
    val secondDispatcher by lazy(secondFactory)
    val thirdDispatcher by lazy(thirdFactory)
}
