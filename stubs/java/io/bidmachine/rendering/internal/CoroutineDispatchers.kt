// Stands in for a BidMachine SDK-internal holder of the coroutine dispatchers its rendering code runs on.
package io.bidmachine.rendering.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class CoroutineDispatchers(val main: CoroutineDispatcher = Dispatchers.Main)
